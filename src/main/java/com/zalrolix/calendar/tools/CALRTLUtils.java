/*
 * A static initializer builds a local HashSet of ten language codes. It lists both the old and the
 * current codes for Hebrew (iw, he) and Yiddish (ji, yi). The set goes out of scope when the
 * initializer ends.
 */
package com.zalrolix.calendar.tools;

import java.util.HashSet;

public class CALRTLUtils {
    static {
        // Language codes written right to left
        HashSet<String> rtlLanguageCodes = new HashSet<>();
        rtlLanguageCodes.add("ar");
        rtlLanguageCodes.add("dv");
        rtlLanguageCodes.add("fa");
        rtlLanguageCodes.add("ha");
        rtlLanguageCodes.add("he");
        rtlLanguageCodes.add("iw");
        rtlLanguageCodes.add("ji");
        rtlLanguageCodes.add("ps");
        rtlLanguageCodes.add("ur");
        rtlLanguageCodes.add("yi");
    }
}
