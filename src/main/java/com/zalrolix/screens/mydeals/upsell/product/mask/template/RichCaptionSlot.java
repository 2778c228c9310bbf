package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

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
