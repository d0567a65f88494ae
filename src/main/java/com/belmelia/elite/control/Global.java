/*
 * Holds app-wide mutable state in static fields: a share-completed flag, the last location fix,
 * the saved local video list and the logged-in user. The user is cached in memory and reloaded
 * from SPObject storage under "wxuser" when the cache is empty or VolleySingleton's context has
 * changed since the last read.
 */
package com.belmelia.elite.control;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.belmelia.elite.entity.LocalVideoInfo;
import com.belmelia.elite.entity.WxUser;
import com.belmelia.elite.utils.tools.SPObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局数据
 */
public class Global {
    /** 微信分享已完成(开播页读取) */
    public static boolean isWXShare = false;
    /** 最近一次定位结果 */
    public static AMapLocation userAMapLoc;
    /** 上次离开本地视频页时的视频列表(含上传进度) */
    public static List<LocalVideoInfo> historyVideoList = new ArrayList<LocalVideoInfo>();

    private static WxUser wxUser;
    private static Context loadedFrom;

    /**
     * 当前登录用户, 未登录为 null。
     * 登录页用 SPObject.saveObject(ctx, "wxuser", user) 保存, 这里读出后一直返回同一个对象,
     * 界面修改它后再保存。
     */
    public static WxUser getWxUser() {
        Context context = VolleySingleton.getContext();
        // While logged out the cache stays null, so every call reads storage again; when there is
        // no context it returns null.
        if (wxUser == null || loadedFrom != context) {
            wxUser = context == null ? null : (WxUser) SPObject.readObject(context, "wxuser");
            loadedFrom = context;
        }
        return wxUser;
    }

    /**
     * 退出登录: 与 SPPrivateUtils.clear 一起使用(它清除保存的用户)
     */
    public static void clearWxUser() {
        // Drops only the cached copy; the next getWxUser reads storage again, so the user comes
        // back unless the stored object was also cleared.
        wxUser = null;
    }
}
