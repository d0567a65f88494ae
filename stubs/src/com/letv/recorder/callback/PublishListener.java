/*
 * Stand-in for the Letv recorder SDK's PublishListener. The screens switch on two states:
 * 102 (push error) and 104 (publishing, shown as live). Publisher reports them on the main looper.
 */
package com.letv.recorder.callback;

public interface PublishListener {
    int PUBLISH_ERROR = 102;
    int PUBLISH_STARTED = 104;

    void onPublish(int state, String msg);
}
