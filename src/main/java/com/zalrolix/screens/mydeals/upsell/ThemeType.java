package com.zalrolix.screens.mydeals.upsell;

/**
 * The My Deals list theme, named by the "theme" value of the My Deals config (normal when absent
 * or unknown).
 */
public enum ThemeType {
    normal, holiday, holidaySaving, blackFriday, cyberMonday, cyberWeek;

    public static ThemeType from(String name) {
        for (ThemeType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return normal;
    }
}
