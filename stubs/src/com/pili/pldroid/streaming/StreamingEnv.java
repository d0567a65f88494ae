/* Stand-in for PLDroid Streaming's StreamingEnv: init(context) once per process, before any streaming; nothing to set up here. */
package com.pili.pldroid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context) {
    }
}
