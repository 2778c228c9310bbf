package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

import org.json.JSONObject;

/**
 * Mask caption slot.
 *
 */
public class RichCaptionSlot extends CaptionSlot {

    public int maxLine;
    public float lineHeight2;
    public float lineSpacing;
    public float topSpacing;
    public int maxCount;
    /**
     * Null when the JSON slot has no max_area object.
     */
    public CaptionMaxArea maxArea;

    public boolean hasShadow = false;
    public boolean isItalic = false;
    public boolean isUnderlined = false;
    public boolean isEditable = true;
    public int extraLineCount = 0;
    public boolean isAllCaps = false;
    /**
     * The caption whose text this one follows (its text), or empty. A linked row shows only with
     * showLinked; a centered slot syncs to every row of its link group.
     */
    public String masterId = "";
    public boolean showLinked = false;
    public boolean centered = false;
    /** Input pattern for DesignerUtil.getPatternResult, or empty. */
    public String pattern = "";
    public boolean plainFontWhenEmpty = false;

    public RichCaptionSlot() {
    }

    /**
     * A text slot of a dynamic layout's "textslots" object, read with the keys the layout's
     * text_slot list uses. text falls back to the key when the slot has no name.
     */
    public RichCaptionSlot(String key, JSONObject json) {
        if (json == null) {
            text = key;
            return;
        }
        text = json.optString("name", key);
        maxCount = json.optInt("max_count");
        extraLineCount = json.optInt("auto_casing_type");
        left = (float) json.optDouble("x");
        top = (float) json.optDouble("y");
        width = (float) json.optDouble("w");
        height = (float) json.optDouble("h");
        fontId = json.optString("face");
        faceUrl = json.optString("face_url");
        fontName = json.optString("mirror_name");
        align = "center";
        verticalAlign = "vcenter";
        slotName = json.optString("default_text_key");
        placeHolder = json.optString("placeholder");
        scale = (float) json.optDouble("text_scale_android", 1);
        verticalPadding = (float) json.optDouble("text_spacing_android", 0);
        rotate = (float) json.optDouble("text_top_offset_android", 0);
        lineSpacing = (float) json.optDouble("line_spacing_android", 0);
        topSpacing = (float) json.optDouble("top_spacing", 0);
        isEditable = JSONUtil.optBoolean(json, "is_flex_text", true);
        maxLine = json.optInt("max_line");
        lineHeight2 = (float) json.optDouble("line_height", 1);
        masterId = json.optString("master_id");
        showLinked = JSONUtil.optBoolean(json, "show_linked", false);
        centered = JSONUtil.optBoolean(json, "centered", false);
        pattern = json.optString("pattern");
        plainFontWhenEmpty = JSONUtil.optBoolean(json, "plain_font_when_empty", false);
        try {
            textColor = Color.parseColor(json.optString("color"));
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        JSONObject area = json.optJSONObject("max_area");
        if (area != null) {
            maxArea = new CaptionMaxArea();
            maxArea.x = (float) area.optDouble("x", 0);
            maxArea.y = (float) area.optDouble("y", 0);
            maxArea.width = (float) area.optDouble("w", 1);
            maxArea.height = (float) area.optDouble("h", 1);
        }
    }

    /**
     *  enum for Caption text type
     */
    public enum TextCaseType {
        NONE(0),
        ALL_LOWER_CASE(1),
        ALL_UPPER_CASE(2),
        FIST_LETTER_UPPER(3);

        public final int value;

        private TextCaseType(int value) {
            this.value = value;
        }

        /**
         * Returns the type with the given value, or NONE if none matches.
         */
        public static TextCaseType fromTypeValue(int val) {
            // Lookup uses the value field, not the ordinal, so unknown values map to NONE just
            // like 0 does.
            TextCaseType type = TextCaseType.NONE;
            TextCaseType []allTypes = values();
            for (TextCaseType eachType : allTypes) {
                if (eachType.value == val) {
                    type = eachType;
                    break;
                }
            }
            return type;
        }
    }

    /**
     * Is multiple line.
     */
    public boolean isMultiLine() {
        return maxLine != 1;
    }

}
