/*
 * Describes a caption area of a page. It inherits the slot geometry from CALPhotoSlot and adds
 * text defaults (face, colour, placeholder and both alignments) that CALCaption's slot constructor
 * reads, plus a caption type and layout limits.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

public class CALCaptionSlot extends CALPhotoSlot {
    private static final long serialVersionUID = 1L;
    public float maxHeight;
    public String face, color, placeholder;
    public CALCaption.Algin align;
    public CALCaption.VerticalAlign verticalAlign;

    /**
     * fromString matches codes ignoring case and gives null for null or unknown codes.
     */
    public enum CaptionType {
        Like("like"), Comments("comments"), Location("location"), Date("date"), Normal("normal");
        public final String code;

        CaptionType(String code) {
            this.code = code;
        }

        public static CaptionType fromString(String code) {
            if (code != null) {
                for (CaptionType b : CaptionType.values()) {
                    if (code.equalsIgnoreCase(b.code)) {
                        return b;
                    }
                }
            }
            return null;
        }
    }
    public CaptionType captionType;
    public boolean localEdited = false;

    public String defaultFace, defaultText;
    public String sampleText;
    public String contentType;
    public double pageRatio;
    public int   maxLines;
    public String hint;
    public String tag;



    /**
     * True only for the exact, case-sensitive contentType "emoji_only"; null or empty gives false.
     */
    public boolean isEmojiOnly() {
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        return contentType.equals("emoji_only");
    }
}
