/*
 * Solid background colour with its caption colours and an optional raster colour. It is built
 * either from a menu JSON entry, where each field is parsed and bad values fall back, or from a
 * bare hex string, where the caption and raster colours come from CALDeveloperPreferences.
 * Equality and hashing go by type and by name ignoring case.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALBackgroundColor extends CALBackgroundBase {
    public String name;
    public int[] captionColors = null;
    public String rasterColor = null;

    /**
     * json must be non-null. optString gives an empty name when the key is missing, and type keeps
     * the inherited COLOR.
     */
    public CALBackgroundColor(JSONObject json) {
        super(json);

        this.name = json.optString("name");

        final JSONArray caption = json.optJSONArray("caption");
        if (caption != null) {
            this.captionColors = new int[caption.length()];
            for (int i = 0; i < caption.length(); i++) {
                try {
                    // An entry that fails to parse is logged and set to white, so the array always
                    // has one colour per JSON entry.
                    this.captionColors[i] = ColorUtil.colorWithHexString(caption.optString(i));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    this.captionColors[i] = Color.WHITE;
                }
            }
        }

        // The hex value is parsed only to check it: a non-empty parsable string is kept as text,
        // while an empty or unparsable value leaves rasterColor null.
        this.rasterColor = json.optString("raster_color");
        try {
            if (!TextUtils.isEmpty(this.rasterColor)) {
                ColorUtil.colorWithHexString(this.rasterColor);
            } else {
                this.rasterColor = null;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            this.rasterColor = null;
        }
    }

    /**
     * An invalid hex string is logged and replaced by the hex form of white, and that name then
     * drives the caption and raster lookups.
     */
    public CALBackgroundColor(String strHexColor) {
        super(null);
        try {
            ColorUtil.colorWithHexString(strHexColor);
            name = strHexColor;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            name = ColorUtil.hexStringForColor(Color.WHITE);
        }
        this.captionColors = CALDeveloperPreferences.getCatptionColors(name);
        this.rasterColor = CALDeveloperPreferences.getRasterColorForBgColor(name);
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
        final CALBackgroundColor rhs = (CALBackgroundColor) o;
        // Names match ignoring case, so "#ffffff" equals "#FFFFFF"; otherwise the inherited
        // identity check decides.
        if (rhs.type == this.type && rhs.name.equalsIgnoreCase(this.name)) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        // The result is 17 + 31·ordinal + 31·h, where h is the hash of the upper-cased name; for
        // COLOR, ordinal 0, this is 17 + 31·h, and names that differ only in case hash alike.
        int hashCode = 17;
        hashCode = hashCode + 31 * ((this.type == null) ? 0 : this.type.ordinal());
        hashCode = hashCode + 31 * ((this.name == null) ? 0 : this.name.toUpperCase().hashCode());
        return hashCode;
    }
}
