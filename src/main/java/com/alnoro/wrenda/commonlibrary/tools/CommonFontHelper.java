/*
 * Supplies one shared instance through a holder class that the JVM initialises on first access to
 * getInstance.
 */
package com.alnoro.wrenda.commonlibrary.tools;

public class CommonFontHelper {

    public static class InstanceHolder {
        public final static CommonFontHelper instance = new CommonFontHelper();
    }

    public static CommonFontHelper getInstance() {
        return InstanceHolder.instance ;
    }
}
