/*
 * Changes the status bar: one overload makes it translucent so content draws beneath it, and the
 * other clears that flag and paints the bar a solid colour from a resource.
 */
package com.belmelia.elite.utils.tools;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class UIUtils {

    /**
     * 透明状态栏, 内容延伸到状态栏下
     */
    public static void steepToolBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 状态栏设为给定颜色
     *
     * @param colorRes 颜色资源id
     */
    public static void steepToolBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
