package com.alnoro.wrenda.commonlibrary.tools;

/**
 * Logs the exceptions that the app catches and goes on from, with the place or tag they were caught at.
 */
public final class LoggerUtil {

    private static final String TAG = "LoggerUtil";

    private LoggerUtil() {
    }

    public static void logException(Throwable e) {
        android.util.Log.e(TAG, "caught", e);
    }

    public static void logException(String where, Throwable e) {
        android.util.Log.e(TAG, String.valueOf(where), e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
