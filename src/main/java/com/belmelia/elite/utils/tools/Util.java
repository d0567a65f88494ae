/*
 * Returns the app's version name, falling back to "" when it is missing, and formats second counts
 * as clock text.
 */
package com.belmelia.elite.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本、时间格式
 */
public class Util {

    /**
     * 当前应用的版本名, 取不到时为 ""
     */
    public static String getPackageVersionInfo(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 秒转为 mm:ss, 满一小时为 HH:mm:ss
     */
    public static String secToTime(int time) {
        // Zero and negative inputs both give "00:00".
        if (time <= 0) {
            return "00:00";
        }
        // For example, 3725 s gives hour 1, minute 2 and second 5, formatted as "01:02:05", while
        // 125 s gives "02:05".
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
