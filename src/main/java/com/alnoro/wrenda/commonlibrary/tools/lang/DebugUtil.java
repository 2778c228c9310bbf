/*
 * Debug helpers for timing named sections and turning exceptions into text. startTrace stores the
 * current time in a concurrent map keyed by trace name. A later endTrace with the same name logs
 * the time elapsed and removes the entry. The other methods render a throwable's full stack trace
 * as a string or describe its top frame.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class DebugUtil {

    /**
     * Holds one start time per trace name, so starting a name again replaces its earlier start.
     */
    public static final ConcurrentHashMap<String, Long> traceStartTimes = new ConcurrentHashMap<>();

    public static void startTrace(String traceName) {
        Long startTime = System.currentTimeMillis();
        traceStartTimes.put(traceName, startTime);
    }

    public static void endTrace(String traceName) {
        try {
            long endTime = System.currentTimeMillis();
            Long startTime = traceStartTimes.get(traceName);
            // With no matching startTrace, unboxing the null start time throws
            // NullPointerException. The catch block below logs it instead of the cost.
            long cost = endTime - startTime;
            traceStartTimes.remove(traceName);
            Log.i(traceName, "cost time = " + cost);
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
    }

    public static void printStacktrace(String content) {
    }

    /**
     * Returns the printed stack trace, or null when the throwable is null or printing fails.
     */
    public static String getStacktraceStr(final Throwable throwable) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            if (throwable != null) {
                throwable.printStackTrace(printWriter);
                return stringWriter.toString();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        } finally {
            IOUtils.closeQuietly(printWriter);
            IOUtils.closeQuietly(stringWriter);
        }
        return null;
    }

    public static String getExceptionLocationInfo(Exception ex) {
        if (ex == null) {
            return null;
        }
        StackTraceElement[] arr = ex.getStackTrace();
        if (arr != null && arr.length > 0) {
            // Element 0 is the frame where the exception was created, and the string reports its
            // line, method and class.
            StackTraceElement traceElement = ex.getStackTrace()[0];
            int lineNumber = traceElement.getLineNumber();
            String methodName = traceElement.getMethodName();
            String className = traceElement.getClassName();
            return "lineNumber = " + lineNumber + " method = " + methodName + " class = " + className;

        }
        return null;
    }
}
