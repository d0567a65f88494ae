/*
 * Wraps the private preferences file named FILE_NAME, which SPObject also writes to, with a save
 * that keeps only booleans typed, a boolean read and a full clear.
 */
package com.belmelia.elite.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用私有的 SharedPreferences (登录状态等); SPObject 保存的对象也在这里, clear 一并清除
 */
public class SPPrivateUtils {
    public static final String FILE_NAME = "elite_private";

    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存 boolean, 其他值存为字符串
     */
    public static void put(Context context, String key, Object value) {
        // Only Booleans keep their type; any other value, including numbers and null, is stored as
        // its String.valueOf text, so null becomes "null".
        SharedPreferences.Editor editor = getSP(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // commit() writes synchronously, so the value can be read back at once.
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSP(context).getBoolean(key, defValue);
    }

    /**
     * 清除全部数据
     */
    public static void clear(Context context) {
        // Removes every key in the file, including objects saved by SPObject.
        getSP(context).edit().clear().commit();
    }
}
