/*
 * Groups tracking constants. In LoginType, each login method's label matches its constant name.
 */
package com.alnoro.wrenda.commonlibrary.model;

public class TrackEvent {

    public static enum LoginType {
        Facebook("Facebook"),
        Google("Google"),
        AutoLogin("AutoLogin"),
        Manual("Manual")
        ;
        public final String label;
        LoginType(String label) {
            this.label = label;
        }
    }

}
