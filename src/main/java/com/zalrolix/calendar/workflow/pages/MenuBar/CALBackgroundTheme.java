/*
 * Builds a theme background from a JSON object by resolving the entries of its "page_loop" array
 * and its "cover" name into color or pattern backgrounds through the CALDeveloperPreferences
 * lookups. A name starting with "#" goes to the color lookup, a name starting with "theme_" is
 * skipped, and any other non-empty name goes to the pattern lookup. Two themes compare equal when
 * their type matches and their names match ignoring case, and otherwise fall back to the base
 * class comparison.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundTheme extends CALBackgroundBase {
    public final String themeId;
    public final String themeName;
    public final String themeIcon;
    public CALBackgroundBase coverBackground = null;
    /**
     * Keeps the resolved backgrounds in "page_loop" order. Entries that are empty, start with
     * "theme_", or whose lookup returns null are left out, so the list can be shorter than the
     * JSON array.
     */
    public final ArrayList pageLoop = new ArrayList();
    public CALBackgroundTheme(JSONObject json) {
        super(json);
        this.type = CALBackgroundBase.Type.THEME;
        this.themeId = json.optString("id");
        this.themeName = json.optString("name");
        this.themeIcon = json.optString("icon");
        JSONArray pageLoopArray = json.optJSONArray("page_loop");
        if (pageLoopArray != null && pageLoopArray.length() > 0) {
            for (int i = 0; i < pageLoopArray.length(); i++) {
                String entry = pageLoopArray.optString(i);
                if (!TextUtils.isEmpty(entry)) {
                    if (entry.startsWith("#")) {
                        CALBackgroundColor colorByName = CALDeveloperPreferences.getColorByName(entry);
                        if (colorByName != null) {
                            this.pageLoop.add(colorByName);
                        }
                    } else if (!entry.startsWith("theme_")) {
                        CALBackgroundPattern patternByName = CALDeveloperPreferences.getPatternByName(entry);
                        if (patternByName != null) {
                            this.pageLoop.add(patternByName);
                        }
                    }
                }
            }
        }
        // A missing "cover" gives "" from optString, so backgroundForName returns its fallback
        // color in that case.
        String coverName = json.optString("cover");
        this.coverBackground = backgroundForName(coverName);
        String backName = json.optString("back");
        backgroundForName(backName);
        String rasterColor = json.optString("raster_color");
        try {
            if (!TextUtils.isEmpty(rasterColor)) {
                ColorUtil.colorWithHexString(rasterColor);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final String getIconName() {
        return this.themeId;
    }

    @Override
    public final String getName() {
        return this.themeName;
    }

    @Override
    public final int[] getColors() {
        return null;
    }

    /**
     * Applies the same name rules as the page_loop parsing but never skips a name. An empty name
     * or a "theme_" name falls through to a new color built from the color int -1. A "#" name or
     * any other name returns whatever its lookup returns.
     */
    public static CALBackgroundBase backgroundForName(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.startsWith("#")) {
                return CALDeveloperPreferences.getColorByName(name);
            }
            if (!name.startsWith("theme_")) {
                return CALDeveloperPreferences.getPatternByName(name);
            }
        }
        return new CALBackgroundColor(ColorUtil.hexStringForColor(-1));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CALBackgroundTheme other = (CALBackgroundTheme) obj;
        // themeName comes from optString, so it is "" and not null when "name" is absent, and this
        // call always has a non-null receiver.
        return (other.type == this.type && other.themeName.equalsIgnoreCase(this.themeName)) || super.equals(obj);
    }

    @Override
    public final int hashCode() {
        CALBackgroundBase.Type type = this.type;
        // For a type with ordinal 2 and the name "Spring", this gives 2*31+17 = 79 and then
        // "SPRING".hashCode()*31 + 79. Upper-casing the name keeps "spring" and "Spring", which
        // equals treats as the same, on one hash.
        int ordinal = (type == null ? 0 : type.ordinal()) * 31 + 17;
        String name = this.themeName;
        return (name != null ? name.toUpperCase().hashCode() : 0) * 31 + ordinal;
    }
}
