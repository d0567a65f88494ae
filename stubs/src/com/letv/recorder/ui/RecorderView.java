/*
 * Stand-in for the Letv recorder SDK's RecorderView (the layouts' rv): a FrameLayout that
 * RecorderSkinMobile.build puts the camera view into. clickStartBtn() does what its start
 * button does: the skin starts publishing.
 */
package com.letv.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecorderView extends FrameLayout {
    private Runnable startAction;

    public RecorderView(Context context) {
        super(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartAction(Runnable startAction) {
        this.startAction = startAction;
    }

    public void clickStartBtn() {
        if (startAction != null) {
            startAction.run();
        }
    }
}
