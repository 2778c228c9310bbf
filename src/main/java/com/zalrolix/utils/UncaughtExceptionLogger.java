package com.zalrolix.utils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

/**
 * Logs an exception that escaped a thread of UncaughtHandlerThreadFactory, instead of letting it end the process.
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        LoggerUtil.logException("uncaught in " + thread.getName(), throwable);
    }
}
