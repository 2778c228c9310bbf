/*
 * Builds a vertical banner of text rows and coloured lines from a JSON config, choosing an item
 * array by device type. buildLayout clears the children and applies an optional background colour.
 * It then turns each item into either a sized line view or a centred TextView whose spacing, size,
 * colour, font and margin are read through getDoubleValue and getStringValue. Sizes pass through
 * SizeManager scaling. The first item's top margin is stored in topMargin and set as this view's
 * own margin, both during the build and again in onAttachedToWindow. Text with a trademark or
 * registered sign is split into separate views by addTextView, so the sign gets its own font and
 * size.
 */
package com.zalrolix.fplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.tools.CustomTypefaceSpan;
import com.zalrolix.fplib.tools.SizeManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBannerView extends LinearLayout {
    /**
     * Array that buildLayout iterates; it is set to the same array as deviceItems.
     * onAttachedToWindow applies topMargin only when this is non-null.
     */
    public JSONArray currentItems;
    /**
     * Item array for the current device type, read per index as the fallback item.
     */
    public JSONArray deviceItems;
    /**
     * Scaled top margin of the first item in pixels, applied to this view instead of the first
     * child; it stays 0 until buildLayout sets it.
     */
    public double topMargin;

    public enum Type {
        PUZZLE,
        EASEL,
        ANIMATION
    }

    public LiveBannerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.topMargin = 0.0d;
        setOrientation(LinearLayout.VERTICAL);
    }

    public LiveBannerView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.topMargin = 0.0d;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adds nothing for null or empty text. Size is in pixels, and the text is centered.
     */
    public static void addTextView(LinearLayout linearLayout, float lineSpacing, float letterSpacing, int color, float textSize, String text, Typeface typeface) {
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(FPLib.getInstance().context);
            // lineSpacing is extra pixels added to each line, with the multiplier kept at 1.
            textView.setLineSpacing(lineSpacing, 1.0f);
            textView.setLetterSpacing(letterSpacing);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setGravity(Gravity.CENTER);
            // A lone registered sign is shown as superscript HTML without the passed typeface, in
            // a view 1.7 times the text size tall; for example, size 20 gives a height of 34.
            if ("®".equals(text)) {
                textView.setText(Html.fromHtml("<sup>®</sup>"));
                linearLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (textSize * 1.7f)));
                return;
            }
            CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", typeface);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // The span covers the whole string.
            spannableStringBuilder.setSpan(customTypefaceSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
            // Other text is added with the parent's default layout params.
            linearLayout.addView(textView);
        }
    }

    /**
     * Returns item's value, else fallback's, else 0. optDouble yields NaN for a missing or
     * non-numeric key, and that NaN is what moves on to each next step. For example, an item
     * without size and a fallback with 12 gives 12, and both missing gives 0.
     */
    public static double getDoubleValue(JSONObject item, JSONObject fallback, String key) {
        double optDouble = item.optDouble(key);
        if (!Double.isNaN(optDouble)) {
            return optDouble;
        }
        if (fallback != null) {
            optDouble = fallback.optDouble(key);
        }
        if (Double.isNaN(optDouble)) {
            return 0.0d;
        }
        return optDouble;
    }

    /**
     * Uses fallback's string only when item's is null or empty; the result can still be null,
     * because optString with a null default returns null for a missing key.
     */
    public static String getStringValue(JSONObject item, JSONObject fallback, String key) {
        String optString = item.optString(key, null);
        if (TextUtils.isEmpty(optString) && fallback != null) {
            optString = fallback.optString(key, null);
        }
        return optString;
    }

    public final void buildLayout(JSONObject config) {
        try {
            // Pick the item list matching the device type
            int ordinal = DeviceUtil.checkDeviceType(FPLib.getInstance().application).ordinal();
            if (ordinal == 0) {
                this.deviceItems = config.optJSONArray("ipad");
            } else if (ordinal != 2) {
                this.deviceItems = config.optJSONArray("normal");
            } else {
                this.deviceItems = config.optJSONArray("s8");
            }
            // Both fields refer to one array, so each item's fallback is that same item.
            this.currentItems = this.deviceItems;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        try {
            JSONObject background = config.optJSONObject("background");
            if (background != null) {
                String backgroundColor = background.optString("color");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    setBackgroundColor(ColorUtil.colorWithHexString(backgroundColor));
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // Children from any earlier build are removed before new ones are added.
        removeAllViews();
        int length = this.currentItems != null ? this.currentItems.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject item;
            if (this.currentItems != null && this.currentItems.length() > i) {
                item = this.currentItems.optJSONObject(i);
            } else {
                item = null;
            }
            JSONObject fallback;
            if (this.deviceItems != null && this.deviceItems.length() > i) {
                fallback = this.deviceItems.optJSONObject(i);
            } else {
                fallback = null;
            }
            // Entries that are not objects yield null and are skipped.
            if (item != null) {
                TextView textView = new TextView(getContext());
                LayoutParams layoutParams;
                // A line item becomes an empty TextView painted with the colour; if parsing the
                // colour throws, the error is logged and no background is set.
                if ("line".equalsIgnoreCase(item.optString("type"))) {
                    textView.setText(null);
                    String lineColor = getStringValue(item, fallback, "color");
                    try {
                        textView.setBackgroundColor(ColorUtil.colorWithHexString(lineColor));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    layoutParams = new LayoutParams(0, 0);
                    // Width is scaled by SizeManager while height is converted from dp, so height
                    // 1 is one dp in pixels.
                    layoutParams.width = (int) SizeManager.getSizeAfterScale(getDoubleValue(item, fallback, "width"));
                    double height = getDoubleValue(item, fallback, "height");
                    layoutParams.height = DeviceUtil.dipToPixels(FPLib.getInstance().context, (float) height);
                    double sizeAfterScale = SizeManager.getSizeAfterScale(getDoubleValue(item, fallback, "top_margin"));
                    // For the first item the margin is only stored; it reaches this view's params
                    // in onAttachedToWindow.
                    if (i == 0) {
                        this.topMargin = sizeAfterScale;
                    } else {
                        layoutParams.topMargin = (int) sizeAfterScale;
                    }
                    layoutParams.gravity = Gravity.CENTER;
                } else {
                    // Letter spacing is in ems, and line_height is extra pixels added per line.
                    textView.setLetterSpacing((float) getDoubleValue(item, fallback, "spacing"));
                    float lineHeight = (float) getDoubleValue(item, fallback, "line_height");
                    textView.setLineSpacing(lineHeight, 1.0f);
                    double textSize = getDoubleValue(item, fallback, "size");
                    // A size of 0 or less, including a missing key, keeps the default text size.
                    // Otherwise the size is scaled and cut to 90% on folded devices; for example,
                    // a scaled 40 becomes 36 px.
                    if (textSize > 0.0d) {
                        textSize = SizeManager.getSizeAfterScale(textSize);
                        if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                            textSize *= 0.9f;
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
                    }
                    String textColor = getStringValue(item, fallback, "color");
                    if (!TextUtils.isEmpty(textColor)) {
                        try {
                            textView.setTextColor(ColorUtil.colorWithHexString(textColor));
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                    textView.setGravity(Gravity.CENTER);
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    double topMarginValue = getDoubleValue(item, fallback, "top_margin");
                    // The first item sets this view's own margin right away when params already
                    // exist, and onAttachedToWindow sets it again.
                    if (i == 0) {
                        try {
                            this.topMargin = SizeManager.getSizeAfterScale(topMarginValue);
                            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                            if (marginLayoutParams != null) {
                                marginLayoutParams.topMargin = (int) this.topMargin;
                                requestLayout();
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    } else {
                        layoutParams.topMargin = (int) SizeManager.getSizeAfterScale(topMarginValue);
                    }
                    // With a style array, content comes straight from item, and each entry adds
                    // spans over start to start plus count.
                    if (item.optJSONArray("style") != null) {
                        String content = item.optString("content");
                        JSONArray styles = item.optJSONArray("style");
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                        for (int j = 0; j < styles.length(); j++) {
                            try {
                                JSONObject style = styles.getJSONObject(j);
                                String styleType = style.optString("type");
                                String font = style.optString("font");
                                // -1 marks an absent size; a positive size is scaled to pixels for
                                // AbsoluteSizeSpan.
                                int size = style.optInt("size", -1);
                                if (size > 0) {
                                    size = (int) SizeManager.getSizeAfterScale((double) size);
                                }
                                String color = style.optString("color");
                                int start = style.optInt("start", -1);
                                int count = style.optInt("count", -1);
                                // An entry applies only with a non-negative start, a positive
                                // count and a font name; colour, size and strikethrough are
                                // optional on the same range. For example, start 2 with count 3
                                // styles characters 2 to 4.
                                if (start >= 0 && count > 0 && !TextUtils.isEmpty(font)) {
                                    Typeface styleTypeface = ResourceUtil.INSTANCE.loadTypeface("fonts/" + font);
                                    CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", styleTypeface);
                                    int end = count + start;
                                    // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, the same flag
                                    // addTextView uses.
                                    spannableStringBuilder.setSpan(customTypefaceSpan, start, end, 17);
                                    if (!TextUtils.isEmpty(color)) {
                                        spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorUtil.colorWithHexString(color)), start, end, 17);
                                    }
                                    if (size > 0) {
                                        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size), start, end, 17);
                                    }
                                    if ("strikethrough".equals(styleType)) {
                                        spannableStringBuilder.setSpan(new StrikethroughSpan(), start, end, 17);
                                    }
                                }
                            } catch (Exception e) {
                                // A bad entry, such as a range past the end of the content, is
                                // logged and only that entry is skipped; earlier spans stay.
                                LoggerUtil.logException("exception:", e);
                            }
                        }
                        textView.setText(spannableStringBuilder);
                        addView(textView, layoutParams);
                        // Adds the view here and continues, so the shared addView below is not
                        // reached.
                        continue;
                    } else {
                        String content = getStringValue(item, fallback, "content");
                        Typeface typeface = ResourceUtil.INSTANCE.loadTypeface("fonts/" + getStringValue(item, fallback, "font"));
                        // The trademark sign is the default and is switched to registered only
                        // when the content has no trademark, so trademark wins when both appear.
                        String symbol = "\u2122";
                        // Content with either sign becomes a centred horizontal row: text before,
                        // the sign, then text after.
                        if (content != null && (content.contains("\u2122") || content.contains("®"))) {
                            // Render the trademark symbol in its own view with a dedicated font and size
                            int color = ColorUtil.colorWithHexString(textColor);
                            float spacing = (float) getDoubleValue(item, fallback, "spacing");
                            if (!content.contains("\u2122")) {
                                symbol = "®";
                            }
                            // This is the pixel size computed above, or the raw value when the
                            // config gave 0 or less.
                            float size = (float) textSize;
                            LinearLayout linearLayout = new LinearLayout(FPLib.getInstance().context);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER);
                            // The row, not textView, takes this item's params and margin.
                            addView(linearLayout, layoutParams);
                            int indexOf = content.indexOf(symbol);
                            if (indexOf >= 0) {
                                // No leading view is added when the sign comes first.
                                if (indexOf > 0) {
                                    addTextView(linearLayout, lineHeight, spacing, color, size, content.substring(0, indexOf), typeface);
                                }
                                // Signs use a fixed bundled font asset instead of the item's font.
                                Typeface symbolTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Khula-Regular.ttf");
                                String symbolText = content.substring(indexOf, symbol.length() + indexOf);
                                // A registered sign gets half the size; a trademark gets the size
                                // minus the pixel value of -1 sp, which adds one sp. At scaled
                                // density 3 and size 30, registered gets 15 (a 25 px tall view in
                                // addTextView's superscript branch) and trademark gets 33.
                                addTextView(linearLayout, lineHeight, spacing, color,
                                        "®".equals(symbolText) ? size / 2.0f
                                        : size - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -1.0f, getResources().getDisplayMetrics()),
                                        symbolText, symbolTypeface);
                                // Trailing text is passed even when empty, and addTextView then
                                // adds nothing.
                                addTextView(linearLayout, lineHeight, spacing, color, size, content.substring(symbol.length() + indexOf), typeface);
                            }
                            // Skips textView, which was never filled.
                            continue;
                        } else {
                            textView.setText(content);
                            // A null typeface leaves the TextView's default.
                            if (typeface != null) {
                                textView.setTypeface(typeface);
                            }
                        }
                    }
                }
                addView(textView, layoutParams);
            }
        }
        // Requests a redraw after the children changed.
        invalidate();
    }

    /**
     * Reapplies the stored first-item margin once this view has parent params; a failed cast or
     * null params is logged, not thrown.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (this.currentItems != null) {
                ((MarginLayoutParams) getLayoutParams()).topMargin = (int) this.topMargin;
            }
            requestLayout();
            invalidate();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Draws only what LinearLayout itself draws.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
