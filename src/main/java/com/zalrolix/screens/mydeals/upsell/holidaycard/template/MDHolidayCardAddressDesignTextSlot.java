/*
 * Holds one text slot of an address layout. Gson fills the public fields from the slot's JSON by
 * name, while optionsObject, type, finalWidth and originalHintTxt are set by code. getType derives
 * the slot's role from its caption on every call, and the template uses it to find slots. copy
 * makes a duplicate with its own parsed optionsObject, and records the hint text and a final
 * width.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import com.google.gson.annotations.Expose;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MDHolidayCardAddressDesignTextSlot {
    public float w; // width
    public float h; // height
    public float x;
    public float y;
    public String align;
    public String font;
    public String font_ps;
    public String color;
    public String fp_colors;
    public String bold;
    public String italic;
    public String size;
    public String leading;
    public String kerning;
    public String must_edit;
    public String multiline;
    public String txt;
    public String caption;
    public String rotate;
    public String txt_placeholder;
    public String ignore_safezone;
    public String kern_1_special;
    public String x_auto;
    public String background_color;
    @Expose(serialize = false, deserialize = false)
    public JSONObject optionsObject;
    @Expose(serialize = false, deserialize = false)
    public TEXT_SLOT_TYPE type;
    @Expose(serialize = false, deserialize = false)
    public float finalWidth;
    @Expose(serialize = false, deserialize = false)
    public String originalHintTxt = "";

    public MDHolidayCardAddressDesignTextSlot copy() {
        MDHolidayCardAddressDesignTextSlot copy = new MDHolidayCardAddressDesignTextSlot();
        copy.w = this.w;
        copy.h = this.h;
        copy.x = this.x;
        copy.y = this.y;
        copy.align = this.align;
        copy.font = this.font;
        copy.font_ps = this.font_ps;
        copy.color = this.color;
        copy.fp_colors = this.fp_colors;
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.size = this.size;
        copy.leading = this.leading;
        copy.kerning = this.kerning;
        copy.multiline = this.multiline;
        copy.txt = this.txt;
        copy.originalHintTxt = this.txt; // Try to track the original hint text field to avoid accidentially change on it.
        copy.txt_placeholder = this.txt_placeholder;
        copy.must_edit = this.must_edit;
        copy.kern_1_special = this.kern_1_special;
        copy.ignore_safezone = this.ignore_safezone;
        copy.rotate = this.rotate;
        copy.caption = this.caption;
        copy.x_auto = this.x_auto;
        copy.background_color = this.background_color;
        // A finalWidth of 0 counts as unset, so the copy falls back to w, e.g. w 120 with
        // finalWidth 0 gives a copy with finalWidth 120.
        if (this.finalWidth == 0.0f) {
            copy.finalWidth = this.w;
        } else {
            copy.finalWidth = this.finalWidth;
        }
        try {
            // The toString and re-parse round trip gives the copy a separate JSONObject, so
            // editing one does not change the other.
            copy.optionsObject = new JSONObject(optionsObject.toString());
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        // type is copied as is, though getType works from caption and never reads this field.
        copy.type = this.type;
        return copy;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Order matters: "Name", "Names" and "The" must match exactly, ignoring case, and the rest are
     * case-sensitive substring checks. So "Family Name" gives FAMILY_NAME, "Post Town" gives
     * CITY_STATE, and an unrecognized caption gives FULL_NAME.
     */
    public TEXT_SLOT_TYPE getType() {
        TEXT_SLOT_TYPE returnType = TEXT_SLOT_TYPE.FULL_NAME;
        if (caption.equalsIgnoreCase("Name")) {
            returnType = TEXT_SLOT_TYPE.FULL_NAME;
        } else if (caption.equalsIgnoreCase("Names")) {
            returnType = TEXT_SLOT_TYPE.FIRST_NAME;
        } else if (caption.equalsIgnoreCase("The")) {
            returnType = TEXT_SLOT_TYPE.CAPTION_THE;
        } else if (caption.contains("Family")) {
            returnType = TEXT_SLOT_TYPE.FAMILY_NAME;
        } else if (caption.contains("Address Line 1")) {
            returnType = TEXT_SLOT_TYPE.ADDRESS1;
        } else if (caption.contains("Address Line 2")) {
            returnType = TEXT_SLOT_TYPE.ADDRESS2;
        } else if (caption.contains("City") || caption.contains("Post Town")) {
            returnType = TEXT_SLOT_TYPE.CITY_STATE;
        } else if (caption.contains("Zip")) {
            returnType = TEXT_SLOT_TYPE.ZIP_CODE;
        } else if (caption.contains("Monogram")) {
            returnType = TEXT_SLOT_TYPE.MONOGRAM;
        } else {
            returnType = TEXT_SLOT_TYPE.FULL_NAME;
        }
        return returnType;
    }

    public int getMaxCharCount() {
        // The same limit of 30 applies to every slot, whatever its type.
        return 30;
    }

    public boolean isCenter() {
        // Matches "center" in any letter case.
        return align.equalsIgnoreCase("CENTER");
    }

    /**
     * Generates the text slot json to cart.
     *
     * @return JSONObject
     */
    public JSONObject toCartJSON() {
        // Builds a single-key object mapping caption to txt; the template's toCartJSON uses a
        // nested object with "txt" and "w" instead.
        try {
            JSONObject json = new JSONObject();
            json.put(caption, txt);
            return json;
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    public enum TEXT_SLOT_TYPE {
        FULL_NAME,
        FAMILY_NAME,
        FIRST_NAME,
        ADDRESS1,
        ADDRESS2,
        CITY_STATE,
        ZIP_CODE,
        MONOGRAM,
        CAPTION_THE,;
    }
}
