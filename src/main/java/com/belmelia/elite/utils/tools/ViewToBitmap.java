/*
 * Measures a view at its natural size, lays it out at the origin and draws it into a new ARGB_8888
 * bitmap of that size.
 */
package com.belmelia.elite.utils.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把(未加入界面的)View 画成 Bitmap
 */
public class ViewToBitmap {

    public static Bitmap getViewBitmap(View view) {
        // An UNSPECIFIED spec lets the view report its natural size, since no parent constrains
        // it.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Clamped to at least 1 because createBitmap throws on a zero width or height.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
