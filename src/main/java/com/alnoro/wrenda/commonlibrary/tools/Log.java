package com.alnoro.wrenda.commonlibrary.tools;

/**
 * The app's log: hands each line on to android.util.Log under the caller's tag.
 */
public final class Log {

    private Log() {
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    /** The steps logged by s(), which the home screen's debug panel shows. */
    private static final StringBuilder screenLog = new StringBuilder();

    /** A step the user took ("Action", "Home Shown"), kept in the same log and in the screen log. */
    public static void s(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        synchronized (screenLog) {
            screenLog.append(tag).append(": ").append(msg).append('\n');
        }
    }

    public static String getScreenLog() {
        synchronized (screenLog) {
            return screenLog.toString();
        }
    }

    public static void clearScreenLog() {
        synchronized (screenLog) {
            screenLog.setLength(0);
        }
    }
}
