/* Stand-in for the Letv pano SDK's PanoVideoControllerView: the pano view PlayLetvActivity creates. */
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;

public class PanoVideoControllerView extends PanoVideoView {
    public PanoVideoControllerView(Context context) {
        super(context);
    }

    public PanoVideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
