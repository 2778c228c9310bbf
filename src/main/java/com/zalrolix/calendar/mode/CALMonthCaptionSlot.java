/*
 * Reads a month caption slot from one JSON object, mapping its keys onto fields inherited from
 * RichCaptionSlot, and reports multi-line text through isMultiLine from the multi_lines flag.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import org.json.JSONObject;

public class CALMonthCaptionSlot extends RichCaptionSlot {

    public boolean multiLines;

    public String id;
    /**
     * Returns null for a null json. Missing keys fall back per call: optString gives an empty
     * string, and optDouble without a default gives NaN.
     */
    public static CALMonthCaptionSlot fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CALMonthCaptionSlot calMonthCaptionSlot = new CALMonthCaptionSlot();
        calMonthCaptionSlot.multiLines = false;
        calMonthCaptionSlot.id = null;
        JSONObject optJSONObject = json.optJSONObject("rect");
        // Without a rect object, left, top, width and height are not assigned here.
        if (optJSONObject != null) {
            calMonthCaptionSlot.left = (float) optJSONObject.optDouble("x");
            calMonthCaptionSlot.top = (float) optJSONObject.optDouble("y");
            calMonthCaptionSlot.width = (float) optJSONObject.optDouble("w");
            calMonthCaptionSlot.height = (float) optJSONObject.optDouble("h");
        }
        calMonthCaptionSlot.fontId = json.optString("font");
        calMonthCaptionSlot.align = json.optString("align");
        // A missing verticalAlignment keeps whatever value the field already holds.
        calMonthCaptionSlot.verticalAlign = json.optString("verticalAlignment", calMonthCaptionSlot.verticalAlign);
        calMonthCaptionSlot.textColor = ColorUtil.colorWithHexString(json.optString("color"));
        calMonthCaptionSlot.slotName = json.optString("str");
        calMonthCaptionSlot.content = calMonthCaptionSlot.slotName;
        calMonthCaptionSlot.lineHeight2 = (float) json.optDouble("max_h", 1.0d);
        // kerning is scaled by 1/1000, so 50 gives a verticalPadding of 0.05.
        calMonthCaptionSlot.verticalPadding = (1.0f * ((float) json.optDouble("kerning", 0.0d))) / 1000.0f;
        calMonthCaptionSlot.multiLines = JSONUtil.optBoolean(json, "multi_lines", false);
        calMonthCaptionSlot.lineSpacing = (float) json.optDouble("lineGap", 0.0d);
        // A missing id becomes an empty string, not the null assigned above.
        calMonthCaptionSlot.id = json.optString("id");
        return calMonthCaptionSlot;
    }

    @Override
    public final boolean isMultiLine() {
        return this.multiLines;
    }
}
