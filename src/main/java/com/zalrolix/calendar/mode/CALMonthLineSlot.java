/*
 * Parses a straight line from JSON: an optional rect sets the inherited bounds, x1, y1, x2 and y2
 * set the endpoints, and thickness and a hex color follow.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import org.json.JSONObject;

public class CALMonthLineSlot extends CALSlot {
    public float endX;

    public float endY;

    public float startX;

    public float startY;

    public float thickness;

    public int color;

    /**
     * Expects a non-null json, since optJSONObject is called on it directly.
     */
    public static CALMonthLineSlot fromJson(JSONObject json) {
        CALMonthLineSlot slot = new CALMonthLineSlot();
        // These presets are kept when the x1, y1, x2, y2, thickness or color key is missing
        // from the json.
        slot.startX = 0.0f;
        slot.startY = 0.0f;
        slot.endX = 0.0f;
        slot.endY = 0.0f;
        slot.thickness = 0.01f;
        slot.color = -16777216; // opaque black
        JSONObject rect = json.optJSONObject("rect");
        // A rect missing a key yields NaN for that bound; with no rect the bounds are not assigned
        // here.
        if (rect != null) {
            slot.x = (float) rect.optDouble("x");
            slot.y = (float) rect.optDouble("y");
            slot.width = (float) rect.optDouble("w");
            slot.height = (float) rect.optDouble("h");
        }
        slot.startX = (float) json.optDouble("x1", slot.startX);
        slot.startY = (float) json.optDouble("y1", slot.startY);
        slot.endX = (float) json.optDouble("x2", slot.endX);
        slot.endY = (float) json.optDouble("y2", slot.endY);
        slot.thickness = (float) json.optDouble("thickness", slot.thickness);
        // color is parsed only when the key exists, so the black preset stays when it is absent.
        if (json.has("color")) {
            slot.color = ColorUtil.colorWithHexString(json.optString("color"));
        }
        return slot;
    }
}
