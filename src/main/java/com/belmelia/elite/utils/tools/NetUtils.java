/*
 * Reports whether the active network is connected and, when asked, shows a short toast if it is
 * not.
 */
package com.belmelia.elite.utils.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * 是否有可用网络
     *
     * @param showToast 无网络时是否提示
     */
    public static boolean isConnected(Context context, boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            T.showShort(context, "网络不可用，请检查网络设置");
        }
        return connected;
    }
}
