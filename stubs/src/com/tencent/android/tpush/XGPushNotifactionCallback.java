/* Stand-in for Tencent XG push's XGPushNotifactionCallback: receives each notification pushed to the app. */
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction xGNotifaction);
}
