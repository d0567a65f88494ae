/*
 * Stores any Serializable under a key as Java-serialized bytes encoded as Base64 text in the
 * SPPrivateUtils preferences file, and reads it back the same way. Failures are logged and
 * swallowed: a failed save leaves the old value in place, and a failed read returns null.
 */
package com.belmelia.elite.utils.tools;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象存取: Java 序列化后 Base64 存入 SPPrivateUtils 的 SharedPreferences
 */
public class SPObject {

    public static void saveObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream, so bos holds the complete serialized bytes before
            // they are read.
            oos.close();
            // NO_WRAP keeps the text on one line, and readObject decodes with the same flag.
            String value = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            // commit() writes synchronously, so a readObject right afterwards sees the new value.
            SPPrivateUtils.getSP(context).edit().putString(key, value).commit();
        } catch (Exception e) {
            L.e("SPObject", "saveObject " + key + ": " + e);
        }
    }

    /**
     * @return 保存的对象, 没有时为 null
     */
    public static Object readObject(Context context, String key) {
        String value = SPPrivateUtils.getSP(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            // Callers cast the result; bytes that no longer match the stored class throw during
            // deserialization and end in the catch below.
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            L.e("SPObject", "readObject " + key + ": " + e);
            return null;
        }
    }
}
