/*
 * Returns the screen width and height in pixels from the display metrics of the given context's
 * resources, read fresh on each call.
 */
package com.belmelia.elite.utils.letvutils;

import android.content.Context;

/**
 * 设备信息：屏幕宽高(像素)
 */
public class GetDeviceInfo {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
