/*
 * Writes error-level log lines under the tag "elite" or a given tag; a null message is logged as
 * "null".
 */
package com.belmelia.elite.utils.tools;

import android.util.Log;

/**
 * 日志
 */
public class L {
    private static final String TAG = "elite";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
