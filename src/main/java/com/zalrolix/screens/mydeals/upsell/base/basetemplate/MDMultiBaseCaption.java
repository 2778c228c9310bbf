/*
 * Extends the JSON-backed caption with layout. The JSON keeps the slot's bounds as fractions x, y,
 * w and h of a content rectangle, while contentRect, slotRect and paddedRect hold pixel
 * rectangles. setSlotRect stores a pixel slot, can turn it back into fractions through
 * syncRelativeBounds, and grows it by the padding keys into paddedRect; getAbsolutePosition and
 * getAbsoluteSize go the other way. Line breaks are stored as comma-separated character indexes,
 * which getDisplayText uses to split str and mark each break with char 164, the character the JSON
 * constructor strips.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.KtStringUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MDMultiBaseCaption extends MDBaseCaption implements Parcelable {
    public static final Parcelable.Creator<MDMultiBaseCaption> CREATOR = new Parcelable.Creator<MDMultiBaseCaption>() {
        @Override
        public MDMultiBaseCaption createFromParcel(Parcel in) {
            return new MDMultiBaseCaption(in);
        }

        @Override
        public MDMultiBaseCaption[] newArray(int size) {
            return new MDMultiBaseCaption[size];
        }
    };
    // Base horizontal padding in pixels.
    public static final int SPACING = DeviceUtil.dp2px(10.0f);
    /**
     * Pixel rectangle that the relative x, y, w and h keys are fractions of. As created it is
     * empty.
     */
    public RectF contentRect = new RectF();
    /**
     * This rectangle is final and changed in place by setSlotRect, so a held reference sees later
     * updates.
     */
    public final RectF paddedRect = new RectF();
    /**
     * Pixel rectangle of the slot itself, without padding.
     */
    public RectF slotRect = new RectF();
    public RectF originRect = null;

    public MDMultiBaseCaption() {
    }

    /**
     * Builds from template JSON. It first removes every char 164 (U+00A4), the break marker that
     * getDisplayText inserts. It then strips leading newlines from str unless the first line break
     * is at index 1. For example, str "\n\nHi" with no line_breaks becomes "Hi", while line_breaks
     * "1,4" leaves it unchanged.
     */
    public MDMultiBaseCaption(JSONObject json) {
        String text = "";
        boolean addLineFeed = false;
        try {
            String jsonStr = json.toString().replaceAll("\\u00A4", text);
            this.json = new JSONObject(jsonStr);
            text = getStr();
            ArrayList<Integer> lineBreaks = getLineBreaks();
            if (lineBreaks != null && !lineBreaks.isEmpty() && lineBreaks.get(0).intValue() == 1) {
                addLineFeed = true;
            }
            while (true) {
                if (!TextUtils.isEmpty(text)) {
                    if (!text.startsWith("\n")) {
                        break;
                    } else if (addLineFeed) {
                        break;
                    } else {
                        text = text.replaceFirst("\n", "");
                    }
                } else {
                    break;
                }
            }
            setStr(text);
        } catch (Exception e) {
            // Any failure, including a null argument, leaves an empty JSON instead of a half-read
            // one.
            LoggerUtil.logException("exception:", e);
            this.json = new JSONObject();
        }
    }

    @Override // com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        JSONObject jSONObject = this.json;
        parcel.writeString(jSONObject == null ? null : jSONObject.toString());
    }

    /**
     * Multiplies default_h by the content height and by slot_scale: default_h 0.1, a content
     * height of 800 and slot_scale 1.5 give 120. A missing default_h yields NaN.
     */
    public final float getScaledHeight() {
        float height = this.contentRect.height();
        float defaultHeight = (float) this.json.optDouble("default_h") * height;
        return getSlotScale() * defaultHeight;
    }

    /**
     * The relative getters have no default, so a missing key gives NaN, which then carries through
     * the absolute getters.
     */
    public final float getRelativeX() {
        return (float) this.json.optDouble("x");
    }

    public final float getRelativeY() {
        return (float) this.json.optDouble("y");
    }

    public final float getRelativeWidth() {
        return (float) this.json.optDouble("w");
    }

    public final float getRelativeHeight() {
        return (float) this.json.optDouble("h");
    }

    public final float getSlotScale() {
        return (float) this.json.optDouble("slot_scale", 1.0d);
    }

    public final float getSlotRotate() {
        return (float) this.json.optDouble("slot_rotate", 0.0d);
    }

    public final float getTxtLineHeightScale() {
        return (float) this.json.optDouble("txt_line_height_scale", 1.0d);
    }

    public final float getLineHeight() {
        return (float) this.json.optDouble("line_height", 0.0d);
    }

    /**
     * Rounds the padded corner to whole pixels, so 90.4 gives 90 and 90.5 gives 91.
     */
    public final Point getPaddedPosition() {
        RectF rectF = this.paddedRect;
        if (rectF == null) {
            return new Point(0, 0);
        }
        return new Point(Math.round(rectF.left), Math.round(this.paddedRect.top));
    }

    public final Point getPaddedSize() {
        RectF rectF = this.paddedRect;
        if (rectF == null) {
            return new Point(0, 0);
        }
        return new Point(Math.round(rectF.width()), Math.round(this.paddedRect.height()));
    }

    /**
     * Parses comma-separated character indexes. Entries that are not integers are logged and
     * skipped, so "3,7,x" gives [3, 7]. A missing or empty key, or one made only of commas, gives
     * null.
     */
    public final ArrayList<Integer> getLineBreaks() {
        String lineBreakStr = this.json.optString("line_breaks");
        if (!TextUtils.isEmpty(lineBreakStr)) {
            String[] breaksStr = lineBreakStr.split(",");
            if (breaksStr.length <= 0) {
                return null;
            }
            ArrayList<Integer> lineBreaks = new ArrayList<>();
            for (String breakStr : breaksStr) {
                try {
                    lineBreaks.add(Integer.valueOf(Integer.parseInt(breakStr)));
                } catch (Exception ex2) {
                    LoggerUtil.logException("exception:", ex2);
                }
            }
            return lineBreaks;
        }
        return null;
    }

    /**
     * Writes the indexes joined by commas, so [3, 7] becomes "3,7". A null or empty list writes an
     * empty string, which getLineBreaks reads back as null.
     */
    public final void setLineBreaks(List<Integer> lineBreaks) {
        try {
            StringBuilder lineBreakStr = new StringBuilder();
            if (lineBreaks != null) {
                for (int i = 0; i < lineBreaks.size(); i++) {
                    lineBreakStr.append(lineBreaks.get(i).intValue());
                    if (i != lineBreaks.size() - 1) {
                        lineBreakStr.append(",");
                    }
                }
            }
            this.json.put("line_breaks", lineBreakStr.toString());
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public final String getRsFontId() {
        return this.json.optString("rs_font_id");
    }

    public final void setRelativeX(float local_x) throws JSONException {
        this.json.put("x", (double) local_x);
    }

    public final void setRelativeY(float local_y) throws JSONException {
        this.json.put("y", (double) local_y);
    }

    public final void setRelativeWidth(float local_width) throws JSONException {
        this.json.put("w", (double) local_width);
    }

    public final void setRelativeHeight(float local_height) throws JSONException {
        this.json.put("h", (double) local_height);
    }

    public final void setDefaultHeight(float defaultHeight) throws JSONException {
        this.json.put("default_h", (double) defaultHeight);
    }

    public final void setRsFontId(String rsFontId) throws JSONException {
        this.json.put("rs_font_id", rsFontId);
    }

    /**
     * Turns slotRect into fractions of contentRect: content (0,0,1000,500) and slot
     * (100,50,400,150) store x 0.1, y 0.1, w 0.3 and h 0.2.
     */
    public final void syncRelativeBounds() {
        RectF rectF = this.contentRect;
        // A zero-width or zero-height content rectangle skips the update, so no division by zero
        // reaches the JSON.
        if (rectF != null && rectF.width() > 0.0f && this.contentRect.height() > 0.0f) {
            try {
                setRelativeX((this.slotRect.left - this.contentRect.left) / this.contentRect.width());
                setRelativeY((this.slotRect.top - this.contentRect.top) / this.contentRect.height());
                setRelativeWidth(this.slotRect.width() / this.contentRect.width());
                setRelativeHeight(this.slotRect.height() / this.contentRect.height());
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Reverses the w and h part of syncRelativeBounds: w 0.3 and h 0.2 on 1000 by 500 content give
     * 300 by 100.
     */
    public final PointF getAbsoluteSize() {
        if (this.contentRect == null) {
            return new PointF(0.0f, 0.0f);
        }
        PointF point = new PointF();
        float width = this.contentRect.width();
        point.x = getRelativeWidth() * width;
        float height = this.contentRect.height();
        point.y = getRelativeHeight() * height;
        return point;
    }

    /**
     * Adds the content origin back, so x 0.1 and y 0.1 on content at (0,0) sized 1000 by 500 give
     * (100, 50).
     */
    public final PointF getAbsolutePosition() {
        if (this.contentRect == null) {
            return new PointF(0.0f, 0.0f);
        }
        PointF point = new PointF();
        float width = this.contentRect.width();
        point.x = (getRelativeX() * width) + this.contentRect.left;
        float height = this.contentRect.height();
        point.y = (getRelativeY() * height) + this.contentRect.top;
        return point;
    }

    /**
     * line_height is a fraction of the scaled height, so 0.5 of 120 gives 60.
     */
    public final float getAbsoluteLineHeight() {
        float localScaledHeight = getScaledHeight();
        return getLineHeight() * localScaledHeight;
    }

    /**
     * Stores the pixel slot and optionally rewrites the relative keys from it. It then grows the
     * slot by horizon_padding on the left and right and by vertical_padding on the top and bottom,
     * giving paddedRect. A slot (100,50,400,150) with padding 10 and 5 gives (90,45,410,155). A
     * null rect keeps the old paddedRect.
     */
    public final void setSlotRect(RectF rect, boolean needSyncRelative) {
        this.slotRect = rect;
        if (needSyncRelative && rect != null) {
            syncRelativeBounds();
        }
        float horizonPadding = getHorizonPadding();
        float verticalPadding = (float) this.json.optDouble("vertical_padding", 0.0d);
        RectF rectF = this.slotRect;
        if (rectF == null) {
            return;
        }
        this.paddedRect.left = rectF.left - horizonPadding;
        this.paddedRect.top = this.slotRect.top - verticalPadding;
        this.paddedRect.right = this.slotRect.right + horizonPadding;
        this.paddedRect.bottom = this.slotRect.bottom + verticalPadding;
    }

    /**
     * Stores SPACING times scale times slot_scale as horizon_padding: for a SPACING of 30, scale 2
     * and slot_scale 1.5, that is 90. paddedRect keeps the old padding until setSlotRect runs
     * again.
     */
    public final void setScaledHorizonPadding(float scale) {
        try {
            float localSlotScale = getSlotScale();
            if (scale == 1.0f) {
                setHorizonPadding(SPACING * localSlotScale);
            } else {
                setHorizonPadding(SPACING * scale * localSlotScale);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Splits str at each stored break index and appends char 164 after every part except the last,
     * unless that part already ends in a newline. When removeSpace is set, each non-empty part
     * goes through removeExtraSpace. With str HelloWorld and breaks [5], the result is Hello, char
     * 164, World. Text with an rs_font_id, text with no breaks and an empty str are returned as
     * they are.
     */
    public final String getDisplayText(boolean removeSpace) {
        String displayText = getStr();
        if (!TextUtils.isEmpty(displayText) && TextUtils.isEmpty(getRsFontId())) {
            ArrayList<Integer> lineBreaks = getLineBreaks();
            if (lineBreaks == null || lineBreaks.size() <= 0) {
                return displayText;
            }
            StringBuilder buf = new StringBuilder();
            try {
                for (int i = 0; i <= lineBreaks.size(); i++) {
                    int sIndex = 0;
                    int eIndex = 0;
                    if (i > 0) {
                        sIndex = lineBreaks.get(i - 1).intValue();
                        if (i == lineBreaks.size()) {
                            eIndex = displayText.length();
                            // An empty tail after the last break is skipped, so breaks [5] on
                            // Hello give Hello plus char 164 and no final part.
                            if (eIndex <= lineBreaks.get(i - 1).intValue()) {
                                continue;
                            }
                        } else {
                            eIndex = lineBreaks.get(i).intValue();
                        }
                    } else {
                        eIndex = lineBreaks.get(i).intValue();
                    }
                    String subStr = displayText.substring(sIndex, eIndex);
                    if (removeSpace && !TextUtils.isEmpty(subStr)) {
                        subStr = KtStringUtilsKt.removeExtraSpace(subStr);
                    }
                    StringBuilder sbNewLine = new StringBuilder(subStr);
                    if (i != lineBreaks.size()) {
                        // Checks the character just before the break, so a break that already
                        // follows a newline gets no extra marker.
                        if (displayText.charAt(eIndex - 1) != '\n') {
                            sbNewLine.append((char) 164);
                        }
                    }
                    buf.append(sbNewLine);
                }
                return buf.toString();
            } catch (Exception ex) {
                // Breaks out of order, or past the end of the string, throw inside the loop, and
                // the raw str is returned instead.
                LoggerUtil.logException("exception:", ex);
                return new StringBuilder(getStr()).toString();
            }
        }
        return displayText;
    }

    /**
     * Only the JSON is read back, so contentRect, slotRect and paddedRect start empty again.
     */
    public MDMultiBaseCaption(Parcel in) {
        super(in);
    }
}
