/*
 * Keeps a caption's whole state in one JSONObject. Getters read its keys with org.json's opt
 * methods, so missing or mistyped values fall back to defaults instead of throwing. Setters write
 * keys back, and some of them declare JSONException. The Align and VerticalAlign enums map stored
 * label strings to constants, and getGravity folds both into one int bitmask. Parceling writes the
 * JSON as a single string and reading rebuilds it, falling back to an empty object.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MDBaseCaption implements Parcelable {
    /**
     * Restores through the Parcel constructor, which reads back the single string that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<MDBaseCaption> CREATOR = new Parcelable.Creator<MDBaseCaption>() {
        @Override
        public MDBaseCaption createFromParcel(Parcel in) {
            return new MDBaseCaption(in);
        }

        @Override
        public MDBaseCaption[] newArray(int size) {
            return new MDBaseCaption[size];
        }
    };
    /**
     * This is the only state: every accessor and the parcel form go through it, so assigning a new
     * object replaces all caption values at once.
     */
    public JSONObject json;

    public MDBaseCaption() {
        this.json = new JSONObject();
    }

    public enum Size {
        SMALL("s"),
        MEDIUM("m"),
        BIG("l");

        Size(String p) {
        }
    }

    public enum Align {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");
        
        public final String label;

        Align(String label) {
            this.label = label;
        }

        /**
         * Matches ignoring case, so RIGHT and right both give RIGHT. A null or unknown label gives
         * null.
         */
        public static Align fromString(String label) {
            if (label != null) {
                for (Align align : values()) {
                    if (label.equalsIgnoreCase(align.label)) {
                        return align;
                    }
                }
                return null;
            }
            return null;
        }
    }

    public enum VerticalAlign {
        TOP("top"),
        /**
         * Its label is vcenter, so the horizontal label center does not parse as a vertical
         * alignment.
         */
        CENTER("vcenter"),
        BOTTOM("bottom");
        
        public final String label;

        VerticalAlign(String label) {
            this.label = label;
        }

        public static VerticalAlign fromString(String label) {
            if (label != null) {
                for (VerticalAlign va : values()) {
                    if (label.equalsIgnoreCase(va.label)) {
                        return va;
                    }
                }
                return null;
            }
            return null;
        }
    }

    public final String getSlot() {
        return this.json.optString("slot");
    }

    public final Align getAlign() {
        // A missing key falls back to LEFT, but a stored label that matches no constant gives
        // null.
        return Align.fromString(this.json.optString("align", "left"));
    }

    public final VerticalAlign getVerticalAlign() {
        // There is no default here, so a missing or unknown value gives null.
        return VerticalAlign.fromString(this.json.optString("verticalAlignment"));
    }

    /**
     * The horizontal value starts at 3 and becomes 1 for CENTER or 5 for RIGHT. TOP, CENTER or
     * BOTTOM then OR in 48, 16 or 80. For example, CENTER with BOTTOM gives 1 | 80 = 81, and null
     * for both gives 3.
     */
    public static int getGravity(Align textAlign, VerticalAlign verticalAlign) {
        int gravity = 3;
        if (textAlign != null) {
            // Switches on ordinal, so reordering the enum constants changes the result.
            switch (textAlign.ordinal()) {
                case 1:
                    gravity = 1;
                    break;
                case 2:
                    gravity = 5;
                    break;
            }
        }
        if (verticalAlign != null) {
            switch (verticalAlign.ordinal()) {
                case 0:
                    return gravity | 48;
                case 1:
                    return gravity | 16;
                case 2:
                    return gravity | 80;
            }
        }
        return gravity;
    }

    public final String getStr() {
        return this.json.optString("str");
    }

    /**
     * A JSONException from put is rethrown unchecked through sneakyThrow, so callers need no
     * throws clause.
     */
    public final void setStr(String str) {
        try {
            this.json.put("str", str);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final String getFont() {
        return this.json.optString("font");
    }

    public final void setFont(String fontURLs) throws JSONException {
        this.json.put("font", fontURLs);
    }

    public final String getFaceUrl() {
        return this.json.optString("face_url");
    }

    public final void setFaceUrl(String faceUrl) throws JSONException {
        this.json.put("face_url", faceUrl);
    }

    public final String getColor() {
        return this.json.optString("color");
    }

    public final void setColor(String color) throws JSONException {
        this.json.put("color", color);
    }

    public final float getHorizonPadding() {
        return (float) this.json.optDouble("horizon_padding", 0.0d);
    }

    public final void setHorizonPadding(float localHorizonPadding) throws JSONException {
        this.json.put("horizon_padding", localHorizonPadding);
    }

    public final String getPlaceHolder() {
        return this.json.optString("place_holder");
    }

    /**
     * Null removes the key, after which getAlign reports LEFT through its default.
     */
    public final void setAlign(Align align) throws JSONException {
        if (align != null) {
            this.json.put("align", align.label);
        } else {
            this.json.remove("align");
        }
    }

    /**
     * Unlike setAlign, this catches and logs any failure instead of throwing.
     */
    public final void setVerticalAlign(VerticalAlign verticalAlign) {
        try {
            if (verticalAlign != null) {
                this.json.put("verticalAlignment", verticalAlign.label);
            } else {
                this.json.remove("verticalAlignment");
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Only ever sets true, and no method here clears the flag. isLocalEdited reads false while the
     * key is absent.
     */
    public final void setLocalEdited() throws JSONException {
        this.json.put("is_local_edited", true);
    }

    public final boolean isLocalEdited() {
        return this.json.optBoolean("is_local_edited");
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * A null string, or JSON that fails to parse, leaves an empty object, so the getters then
     * return their defaults.
     */
    public MDBaseCaption(Parcel in) {
        try {
            String jsonStr = in.readString();
            if (jsonStr != null) {
                this.json = new JSONObject(jsonStr);
            } else {
                this.json = new JSONObject();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            this.json = new JSONObject();
        }
    }

    /**
     * Writes the whole JSON as one string, or null when json is null; the Parcel constructor turns
     * a null back into an empty object.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        JSONObject json = this.json;
        parcel.writeString(json == null ? null : json.toString());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
