/* Stand-in for the Letv recorder SDK's recorder context: takes the orientation setting, which nothing here needs. */
package com.letv.recorder.controller;

public class RecorderContext {
    public void setUseLanscape(boolean useLanscape) {
    }
}
