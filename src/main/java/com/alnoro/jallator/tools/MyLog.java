package com.alnoro.jallator.tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Log util; its methods currently produce no output.
 */
public class MyLog {
	private static final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	public static void log(String TAG, String message) {
	}

	public static void error(String message) {
	}

	public static void sendExceptionToGA(String message) {
		// A null message is ignored.
		if (message == null) {
			return;
		}
		// In a freshly created exception, element 0 is this method and element 1 is its caller.
		int level = 1;

		String traceMessage = message;
		Throwable t = new Exception();
		StackTraceElement[] elements = t.getStackTrace();

		// The runtime may return a short or empty stack trace, so check the length before
		// indexing.
		if (elements.length > level) {
			StackTraceElement element = elements[level];

			// Adds the class path
			traceMessage += ": Class: " + element.getClassName();

			// Adds the method name
			traceMessage += ", Method: " + element.getMethodName();

			// Adds the exception line number.
			traceMessage += ", LineNumber: " + element.getLineNumber();
		}
	}
}
