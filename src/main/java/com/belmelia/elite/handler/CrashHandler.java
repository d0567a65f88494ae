/*
 * Lazily creates one instance whose constructor installs UnCeHandler as the process-wide default
 * uncaught exception handler. Later calls return that instance and ignore their argument.
 */
package com.belmelia.elite.handler;

import com.belmelia.elite.BaseApplication;
import com.belmelia.elite.utils.tools.UnCeHandler;

/**
 * 崩溃处理: 把 UnCeHandler 设为默认的未捕获异常处理器
 */
public class CrashHandler {
    private static CrashHandler instance;

    private CrashHandler(BaseApplication application) {
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(application));
    }

    public static CrashHandler getInstance(BaseApplication application) {
        if (instance == null) {
            instance = new CrashHandler(application);
        }
        return instance;
    }
}
