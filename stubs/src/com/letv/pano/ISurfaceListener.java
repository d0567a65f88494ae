/* Stand-in for the Letv pano SDK's ISurfaceListener: hands the player the surface of a pano view. */
package com.letv.pano;

import android.view.Surface;

public interface ISurfaceListener {
    void setSurface(Surface surface);
}
