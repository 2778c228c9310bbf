/*
 * Logging helpers. log(msg) writes an error-level entry under the "photobooks" tag, while the
 * tag-taking log and error have empty bodies. sendExceptionToGA hands a non-null exception to
 * LoggerUtil and does not use the message.
 */
package com.zalrolix.calendar.tools;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CALMyLog {
    public static final String logTag;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        logTag = "photobooks";
    }

    public static void log(String msg) {
        Log.e(logTag, msg);
    }

    public static void log(String tag, String msg) {
    }

    public static void error(String tag) {
    }

    public static void sendExceptionToGA(Exception e, String msg) {
        if (e != null) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static void sendExceptionToGA(Exception e) {
        sendExceptionToGA(e, null);
    }
}
