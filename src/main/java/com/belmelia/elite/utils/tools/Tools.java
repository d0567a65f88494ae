/*
 * Groups small static helpers: a click debouncer that keeps the time of the last accepted click in
 * static state, recursive file deletion, human-readable file sizes and timestamp formatting.
 */
package com.belmelia.elite.utils.tools;

import android.os.SystemClock;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class Tools {
    /** 两次点击的最小间隔(毫秒) */
    private static final long CLICK_INTERVAL = 500;
    /**
     * 0 means no click has been accepted yet; elapsedRealtime is used, so changes to the wall
     * clock do not affect the interval.
     */
    private static long lastClickTime = 0;

    /**
     * 点击事件间隔判断: 距上次有效点击不足 500 毫秒时返回 false
     */
    public static boolean isClick() {
        long now = SystemClock.elapsedRealtime();
        // A refused click leaves lastClickTime unchanged. For clicks at 1000, 1300 and 1500 ms,
        // the second is refused and the third is accepted, because it is measured from 1000; a
        // reading below the stored time is accepted.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 删除文件或目录
     */
    public static void deleteFile(File file) {
        // Children are deleted first because File.delete() fails on a non-empty directory;
        // listFiles() returns null on an I/O error, and that case is skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 文件大小转为 B、KB、MB、GB
     */
    public static String FormetFileSize(long size) {
        // The pattern "#.00" always gives two decimals, so 1536 bytes becomes "1.50KB", while
        // sizes under 1024 skip formatting, for example "512B".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 毫秒转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getLongToDate(long millis) {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
