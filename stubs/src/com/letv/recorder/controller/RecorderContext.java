/* Stand-in for the Letv recorder SDK's recorder context: the orientation setting. */
package com.letv.recorder.controller;

public class RecorderContext {
    private boolean useLanscape;

    public void setUseLanscape(boolean useLanscape) {
        this.useLanscape = useLanscape;
    }

    public boolean isUseLanscape() {
        return useLanscape;
    }
}
