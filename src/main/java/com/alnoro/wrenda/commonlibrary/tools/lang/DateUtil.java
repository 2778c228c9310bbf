/*
 * Holds shared date formatters: a yyyy-MM-dd date format and a compact timestamp pattern with
 * milliseconds.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

}
