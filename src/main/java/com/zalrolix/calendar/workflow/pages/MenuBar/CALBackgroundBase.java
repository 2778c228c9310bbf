/*
 * Abstract background entry backed by JSON. parseString turns a stored background string into a
 * colour, pattern or theme object by looking it up in CALDeveloperPreferences. Subclasses supply
 * the colours, name and icon name, and toString returns the backing JSON as text, or null when
 * there is none.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import org.json.JSONObject;

public abstract class CALBackgroundBase {
    public enum Type {
        COLOR, PATTERN, THEME;
    }

    public final JSONObject json;
    /**
     * Defaults to COLOR; CALBackgroundPattern overwrites it with PATTERN.
     */
    public CALBackgroundBase.Type type = Type.COLOR;
    public CALBackgroundBase(JSONObject json) {
        this.json = json;
    }

    /**
     * The lookup is chosen by book kind and prefix. Designer books send "#..." to the designer
     * colour lookup and anything else to the designer pattern lookup. Other books send "#..." to
     * colour, "theme_..." to theme and the rest to pattern; e.g. "theme_x" in a designer book
     * becomes a designer pattern lookup. Null or empty input returns null, and so does a lookup
     * that throws, since the exception is logged and bg stays unset.
     */
    public static CALBackgroundBase parseString(String strBg, boolean isDesignerBook, boolean isAlternativeDesignerBook) {
        CALBackgroundBase bg = null;
        if (!TextUtils.isEmpty(strBg)) {
            try {
                if (isDesignerBook || isAlternativeDesignerBook) {
                    if (strBg.startsWith("#")) {
                        bg = CALDeveloperPreferences.getDesignerBookColorByName(strBg);
                    } else {
                        bg = CALDeveloperPreferences.getDesignerBookPatternByName(strBg);
                    }
                } else {
                    if (strBg.startsWith("#")) {
                        try {
                            bg = CALDeveloperPreferences.getColorByName(strBg);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    } else {
                        if (strBg.startsWith("theme_")) {
                            bg = CALDeveloperPreferences.getThemeByName(strBg);
                        } else {
                            bg = CALDeveloperPreferences.getPatternByName(strBg);
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return bg;
    }

    public abstract int[] getColors();

    public abstract String getName();

    public abstract String getIconName();

    @Override
    public final String toString() {
        if (json != null) {
            return json.toString();
        }
        return null;
    }
}
