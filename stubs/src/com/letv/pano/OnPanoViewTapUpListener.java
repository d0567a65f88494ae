/* Stand-in for the Letv pano SDK's OnPanoViewTapUpListener: a single tap on a pano view. */
package com.letv.pano;

import android.view.MotionEvent;

public interface OnPanoViewTapUpListener {
    void onSingleTapUp(MotionEvent e);
}
