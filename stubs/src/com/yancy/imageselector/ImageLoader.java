/* Stand-in for yancy imageselector's ImageLoader: the app's way of showing a picture file in the
 * picker's cells. */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
