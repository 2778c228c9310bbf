/*
 * Pattern background parsed from a menu JSON entry. It stores the pattern's name, icon, file names
 * for rectangle and square books, a light-colour flag and caption colours, and marks its type as
 * PATTERN. Equality and hashing use the same scheme as CALBackgroundColor: type plus name ignoring
 * case.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundPattern extends CALBackgroundBase {
    public String name = null;
    public String icon = null;
    public String patternFile = null;
    public String patternFileSquare = null;
    public int[] captionColors = null;
    /**
     * The constructor overwrites this with optBoolean, so an entry without isLightColor ends up
     * false, not true.
     */
    public boolean lightColor = true;

    /**
     * json must be non-null; any missing string key becomes an empty string through optString.
     */
    public CALBackgroundPattern(JSONObject json) {
        super(json);
        json.optString("ipsPattern");

        name = json.optString("name");

        icon = json.optString("icon");

        patternFile = json.optString("patternFile");
        // Replaces the inherited COLOR default, which changes the ordinal term that hashCode adds.
        this.type = Type.PATTERN;

        lightColor = json.optBoolean("isLightColor");

        String coverTransparent = json.optString("patternCoverFile");
        String backTransparent = json.optString("patternBackFile");

        patternFileSquare = json.optString("patternFileSquare");
        String coverTransparentSquare = json.optString("patternCoverFileSquare");
        String backTransparentSquare = json.optString("patternBackFileSquare");

        if (!TextUtils.isEmpty(coverTransparent)) {
        }

        if (!TextUtils.isEmpty(backTransparent)) {
        }

        final JSONArray caption = json.optJSONArray("caption");
        if (caption != null) {
            this.captionColors = new int[caption.length()];
            for (int i = 0; i < caption.length(); i++) {
                try {
                    // An unparsable caption entry is logged and set to white, keeping one colour
                    // per JSON entry.
                    this.captionColors[i] = ColorUtil.colorWithHexString(caption.optString(i));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    this.captionColors[i] = Color.WHITE;
                }
            }
        }

        String rasterColor = json.optString("raster_color");
        // A malformed raster_color is only logged and does not stop construction.
        try {
            if (!TextUtils.isEmpty(rasterColor)) {
                ColorUtil.colorWithHexString(rasterColor);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final int[] getColors() {
        return this.captionColors;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getIconName() {
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final CALBackgroundPattern rhs = (CALBackgroundPattern) o;
        // Two patterns are equal when their names match ignoring case, e.g. "Dots" and "DOTS".
        if (rhs.type == this.type && rhs.name.equalsIgnoreCase(this.name)) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        // For a pattern the result is 17 + 31·1 + 31·h = 48 + 31·h, where h is the hash of the
        // upper-cased name.
        int hashCode = 17;
        hashCode = hashCode + 31 * ((this.type == null) ? 0 : this.type.ordinal());
        hashCode = hashCode + 31 * ((this.name == null) ? 0 : this.name.toUpperCase().hashCode());
        return hashCode;
    }
}
