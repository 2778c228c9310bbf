/*
 * Holds a journal caption as a JSONObject, which is all that gets parcelled, copied or read back.
 * The item-based constructor seeds align, face, color and slot from the first caption slot of the
 * item's template. Two mapping paths turn font ids such as "Lora-Italic" into the display labels
 * passed to MDFont.fromString.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.screens.mydeals.upsell.MDFont;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalCaption implements Parcelable {
    public JSONObject json;

    public enum Size {
        SMALL,
        MEDIUM,
        BIG
    }

    public enum Algin {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        public final String label;

        Algin(String label) {
            this.label = label;
        }


        /**
         * Compares against each label case-insensitively and returns null for null or an unknown
         * label, so callers pick their own default.
         */
        public static Algin fromString(String algin) {
            if (algin != null) {
                for (Algin a : Algin.values()) {
                    if (algin.equalsIgnoreCase(a.label)) {
                        return a;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Starts from "Hind" and only looks at strings containing a hyphen, so "lora-italic" gives
     * "Lora Italic" while a hyphen-less "Lora" or an unlisted id falls back to "Hind".
     */
    public static MDFont StringToFont(String fontStr) {
        String fontRet = "Hind";
        if (fontStr != null && fontStr.contains("-")) {
            if (fontStr.equalsIgnoreCase("Slabo13px-Regular")) {
                fontRet = "Slabo";
            } else if (fontStr.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                fontRet = "Alegreya Sans";
            } else if (fontStr.equalsIgnoreCase("Lora-Regular")) {
                fontRet = "Lora";
            } else if (fontStr.equalsIgnoreCase("Lora-Italic")) {
                fontRet = "Lora Italic";
            } else if (fontStr.equalsIgnoreCase("Niconne-Regular")) {
                fontRet = "Niconne";
            } else if (fontStr.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                fontRet = "Playfair";
            } else if (fontStr.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                fontRet = "Playfair Bold";
            } else if (fontStr.equalsIgnoreCase("Hind-Regular")) {
                fontRet = "Hind";
            } else if (fontStr.equalsIgnoreCase("Itim-Regular")) {
                fontRet = "Itim";
            } else if (fontStr.equalsIgnoreCase("abrilfatface-regular")) {
                fontRet = "Abrilfatface";
            } else if (fontStr.equalsIgnoreCase("amaticasc-bold")) {
                fontRet = "Amaticasc Bold";
            }
        }
        return MDFont.fromString(fontRet);
    }

    public enum VerticalAlign {
        TOP,CENTER,BOTTOM
    }

    public JournalCaption() {}

    /**
     * json is always created here, even when the template is missing or has no caption slots, in
     * which case it stays empty; only the first slot is used.
     */
    public JournalCaption(JournalItem item) {
        json = new JSONObject();
        try {
            JournalTemplate template = item.getTemplate();
            if (template != null) {
                ArrayList<CaptionSlot> slots = template.captionSlots;
                if (slots != null && slots.size() > 0) {
                    CaptionSlot slot = slots.get(0);
                    Algin align = Algin.fromString(slot.align);
                    // An unrecognised slot alignment is stored as center.
                    json.put("align", (align == null ? Algin.CENTER : align).label);
                    MDFont font = StringToFont(slot.fontId);
                    json.put("face", font.label);
                    String color = ColorUtil.hexStringForColor(slot.textColor);
                    json.put("color", color);
                    String text = slot.text;
                    json.put("slot", text);
                }
            }
        } catch (JSONException e) {
            com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * The copy's json is rebuilt from its string form, so later edits to the copy's JSON do not
     * reach this caption.
     */
    public JournalCaption copy() {
        JournalCaption ret = com.alnoro.wrenda.commonlibrary.tools.device.FileUtil.copy(this, CREATOR);
        try {
            ret.json = json == null ? null : new JSONObject(json.toString());
        } catch (JSONException e) {
            com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
        }
        return ret;
    }

    public String getText() {
        // optString yields an empty string when the key is absent; json must not be null.
        return json.optString("str");
    }

    /**
     * Unlike StringToFont, names without a hyphen pass through unchanged, "hind-medium" is also
     * accepted, and an empty face reaches fromString as an empty string.
     */
    public MDFont getFont() {
        String fontStr = json.optString("face");
        if (TextUtils.isEmpty(fontStr) || fontStr.contains("-")) {
            if (fontStr.equalsIgnoreCase("Slabo13px-Regular")) {
                fontStr = "Slabo";
            } else if (fontStr.equalsIgnoreCase("AlegreyaSansSC-Medium")) {
                fontStr = "Alegreya Sans";
            } else if (fontStr.equalsIgnoreCase("Lora-Regular")) {
                fontStr = "Lora";
            } else if (fontStr.equalsIgnoreCase("Lora-Italic")) {
                fontStr = "Lora Italic";
            } else if (fontStr.equalsIgnoreCase("Niconne-Regular")) {
                fontStr = "Niconne";
            } else if (fontStr.equalsIgnoreCase("PlayfairDisplay-Regular")) {
                fontStr = "Playfair";
            } else if (fontStr.equalsIgnoreCase("PlayfairDisplay-Bold")) {
                fontStr = "Playfair Bold";
            } else if (fontStr.equalsIgnoreCase("Hind-Regular") || fontStr.equalsIgnoreCase("hind-medium")) {
                fontStr = "Hind";
            } else if (fontStr.equalsIgnoreCase("Itim-Regular")) {
                fontStr = "Itim";
            } else if (fontStr.equalsIgnoreCase("abrilfatface-regular")) {
                fontStr = "Abrilfatface";
            } else if (fontStr.equalsIgnoreCase("amaticasc-bold")) {
                fontStr = "Amaticasc Bold";
            }
        }
        return MDFont.fromString(fontStr);
    }

    public boolean isLocalEdited() {
        // False when the flag was never set.
        return json.optBoolean("is_local_edited");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JournalCaption> CREATOR = new Creator<JournalCaption>() {
        @Override
        public JournalCaption createFromParcel(Parcel in) {
            // If the parcel held null or unparseable JSON, json stays null and is logged rather
            // than thrown.
            JournalCaption caption = new JournalCaption();
            String json = in.readString();
            if (json != null) {
                try {
                    caption.json = new JSONObject(json);
                } catch (JSONException e) {
                    com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
                }
            }
            return caption;
        }

        @Override
        public JournalCaption[] newArray(int size) {
            return new JournalCaption[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes null for a null json, which createFromParcel reads back as null.
        dest.writeString(json == null ? null : json.toString());
    }
}
