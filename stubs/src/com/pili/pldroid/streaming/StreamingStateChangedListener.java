/* Stand-in for PLDroid Streaming's state listener: told each StreamingState on the main looper. */
package com.pili.pldroid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
