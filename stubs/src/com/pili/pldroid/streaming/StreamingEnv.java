/* Stand-in for PLDroid Streaming's StreamingEnv: init(context) once per process, before any streaming. */
package com.pili.pldroid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
