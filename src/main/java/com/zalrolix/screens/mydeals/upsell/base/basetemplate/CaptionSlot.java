/*
 * Serializable plain data for one text slot: position, size, rotation, scale and padding as
 * floats, plus text, font, color and alignment strings.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import java.io.Serializable;

public class CaptionSlot implements Serializable {
    public String colorName;
    public String content;
    public String faceUrl;
    public String fontId;
    public String fontName;
    public boolean localEdited;
    public String placeHolder;
    public String slotName;
    /**
     * Geometry starts at zero and scale at one, so a slot left unset has no area and no scaling.
     */
    public float left = 0.0f;
    public float top = 0.0f;
    public float width = 0.0f;
    public float height = 0.0f;
    public float lineHeight = 0.0f;
    public boolean shadow = false;
    public String align = "CENTER";
    public String verticalAlign = "top";
    public int textColor = -16777216;
    public float horizonPadding = 0.0f;
    public float rotate = 0.0f;
    public float scale = 1.0f;
    public String text = "";
    public float verticalPadding = 0.0f;
}
