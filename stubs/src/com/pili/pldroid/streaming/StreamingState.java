/* Stand-in for PLDroid Streaming's streaming states, as CameraStreamingManager reports them. */
package com.pili.pldroid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    STREAMING,
    SHUTDOWN,
    IOERROR
}
