/*
 * Singleton with no state, created when the class loads; getInstance always returns that one
 * object.
 */
package com.zalrolix.calendar.tools;

public class CALSelfServiceUtil {
    public static final CALSelfServiceUtil instance = new CALSelfServiceUtil();

    public static CALSelfServiceUtil getInstance() {
        return instance;
    }
}
