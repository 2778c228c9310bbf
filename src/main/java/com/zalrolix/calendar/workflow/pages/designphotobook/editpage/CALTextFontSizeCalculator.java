/*
 * Computes the font size and the fitted text for caption slots on a page and for a cover spine, by
 * measuring text with Android paints and layouts. layoutSlotRect maps the slot's fractional
 * coordinates onto a pixel rectangle sized to the screen, and getMultiLineParam and
 * getSingleLineParam call it first. Both then start from a maximum font size derived from the slot
 * height and lower it one unit at a time toward a minimum, rebuilding emoji size and baseline
 * spans at each size, until the text fits; the single-line path can also trim the text.
 * getCoverSpineParam instead fixes the font size from the slot height and removes characters from
 * the end of textContent until its width fits. The public fields must be set before an entry
 * method is called; the entry methods overwrite slotRect, maxWidth and scaleRatio, and the spine
 * path also shortens textContent in place.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Size;

import androidx.core.text.SpannableStringKt;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiParser;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALCoverSpine;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage.CALEditPageFragmentV2;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.views.font.BaselineShiftSpan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.text.StringsKt;

/**
 * Holds the inputs of one calculation in public fields and returns its result as a
 * SingLineTextParam or MultiLineTextParam; the static helpers keep no state.
 */
public class CALTextFontSizeCalculator {
    private static final String LOG_TAG = "CALTextFontSizeCalculator";
    /**
     * Read only for the status bar height in layoutSlotRect; when null that height counts as 0.
     */
    public Activity activity;
    /**
     * Cover size in pixels; getCoverSpineParam multiplies the spine slot's fractional width and
     * height by these when slotRect is unset or empty.
     */
    public float coverWidth = 0.0f;
    public float coverHeight = 0.0f;
    /**
     * layoutSlotRect uses this as the design width when size is unset, then overwrites it with the
     * width available on screen.
     */
    public float maxWidth = 1080.0f;
    /**
     * Slot rectangle in pixels; its width is the limit every fitting loop measures against.
     */
    public RectF slotRect;
    /**
     * Screen width divided by design width, or 1 when that ratio is not positive; copied into the
     * scale of each result.
     */
    public float scaleRatio = 1.0f;
    /**
     * Design size of the page. layoutSlotRect dereferences it and, when either side is zero or
     * negative, writes the fallback size into this same object.
     */
    public SizeF size;
    /**
     * Read only by getSingleLineParam, where it allows trimming text once the minimum font size is
     * reached.
     */
    public boolean trimByChar;
    public String slotKey;
    public CALPage page;
    /**
     * Text to fit; getCoverSpineParam shortens it in place, while the other entry methods return
     * the fitted text separately.
     */
    public String textContent;

    /**
     * Result of computeEmojiSize: the pixel size for emoji size spans and the shift for the
     * matching baseline span.
     */
    public static class EmojiSizeInfo {
        public float fontSize;
        public float baselineShift;
    }

    /**
     * Result of the single-line fitting paths; getCoverSpineParam fills only text and fontSize.
     */
    public static class SingLineTextParam {
        public float fontSize;
        public boolean hasEmoji = false;
        public float lineHeight;
        public float scale = 1.0f;
        public CharSequence text;
        public float textHeight;
        public float textWidth;
    }

    /**
     * Result of multi-line fitting. validString keeps only the laid-out lines that fit the height,
     * lineWidths holds one truncated width per kept line, and lineBreaks holds the end offset of
     * each kept line except the layout's last one.
     */
    public static class MultiLineTextParam {
        public Rect bounds;
        public float fontSize;
        public float lineHeight;
        public float lineSpace;
        public float textHeight;
        public float textWidth;
        public String stringWithWhiteBlank = "";
        public CharSequence validString = "";
        public String maxLengthLine = "";
        public ArrayList<Integer> lineBreaks = new ArrayList<>();
        public ArrayList<Integer> lineWidths = new ArrayList<>();
        public int maxLineCount = 0;
        public boolean exceedsMaxLineCount = false;
        public float scale = 1.0f;
        public boolean hasEmoji = false;

        @Override
        public final String toString() {
            return "MultiLineFontParam{fontSize=" + this.fontSize + ", validString='" + ((Object) this.validString) + "', maxLineCount=" + this.maxLineCount + ", lineHeight=" + this.lineHeight + ", lineSpace=" + this.lineSpace + ", stringWithWhiteBlank='" + this.stringWithWhiteBlank + "', maxLengthLine='" + this.maxLengthLine + "', lineBreaks=" + this.lineBreaks + ", exceedsMaxLineCount=" + this.exceedsMaxLineCount + '}';
        }
    }

    /**
     * Input to validateMultilineText. paint must be non-null; lineHeight and lineSpace are in
     * pixels and height is the vertical limit the stacked lines must stay within.
     */
    public static class MultiLineParam {
        public float lineSpace = 0.0f;
        public float fontSize = 0.0f;
        public int maxLineCount = 0;
        public float width = 0.0f;
        public float height = 0.0f;
        public TextPaint paint = null;
        public float lineHeight = 0.0f;

        @Override
        public final String toString() {
            return "MultiLineParam{lineSpace=" + this.lineSpace + ", fontSize=" + this.fontSize + ", maxLineCount=" + this.maxLineCount + ", width=" + this.width + ", height=" + this.height + '}';
        }
    }

    /**
     * Builds slotRect. The available width is the shorter screen side minus margins, and the
     * slot's fractional x, y, width and height are multiplied by that width and by the height the
     * aspect ratio gives. For example, with an available width of 900, slot x 0.1 and width 0.5
     * give left 90 and right 540.
     */
    public final void layoutSlotRect() {
        // Empty text or slot key is only logged and execution goes on; the slot found below is
        // dereferenced without a check.
        if (TextUtils.isEmpty(this.textContent)) {
            Log.e(LOG_TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(this.slotKey)) {
            Log.e(LOG_TAG, "run--->slotKey = null!");
        }
        CALSlot captionslot_cn = this.page.findCaptionSlot(this.slotKey);
        SizeF sizeF = this.size;
        // A missing design size becomes maxWidth wide, with the height taken from the photo book's
        // aspect ratio.
        if (sizeF.width <= 0.0f || sizeF.height <= 0.0f) {
            float defaultWidth = sizeF.width = this.maxWidth;
            sizeF.height = CALDimensionHelper.getAspectRatio(this.page.photoBook) * defaultWidth;
        }
        Size curScreenSize = DeviceUtil.getScreenSize(AppInfo.getApplication());
        // Orders the screen sides so the result does not depend on orientation: width is the
        // shorter side and height the longer.
        Size screenSize = new Size(Math.min(curScreenSize.getWidth(), curScreenSize.getHeight()), Math.max(curScreenSize.getWidth(), curScreenSize.getHeight()));
        int statusHeight = 0;
        if (this.activity != null) {
            statusHeight = DeviceUtil.getStatusHeight(this.activity);
        }
        // The margin is a share of the longer side left after fixed 60 dp and 48 dp bars and the
        // status bar, taken twice for both sides.
        float scaledMargin = (screenSize.getHeight() - DeviceUtil.dp2px(60) - DeviceUtil.dp2px(48.0f) - statusHeight) * CALEditPageFragmentV2.MARGIN_RATIO * 2.0f;
        float scaledMaxWidth = screenSize.getWidth() - scaledMargin;
        DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());
        // Each device class takes a further fixed amount from the width; a possible tablet that is
        // not PAD_3x4 loses 60 dp per side, and other phone types lose nothing more.
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            scaledMaxWidth -= DeviceUtil.dp2px(130.0f) * 2;
        } else if (!DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
            if (deviceType == DeviceUtil.DeviceType.DEFAULT) {
                scaledMaxWidth -= DeviceUtil.dp2px(50.0f);
            } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                scaledMaxWidth -= DeviceUtil.dp2px(20.0f);
            }
        } else {
            scaledMaxWidth -= DeviceUtil.dp2px(60.0f) * 2;
        }
        this.maxWidth = scaledMaxWidth;
        SizeF sizeF2 = this.size;
        float baseWidth = sizeF2.width;
        // Ratio of screen width to design width; it is not positive only when the available width
        // is zero or negative.
        float density = scaledMaxWidth / baseWidth;
        this.scaleRatio = density;
        if (density > 0.0f) {
            // The height comes from the aspect ratio applied to the screen width, not from
            // size.height, so the rectangle keeps the book's proportions.
            float scaledHeight = CALDimensionHelper.getAspectRatio(this.page.photoBook) * scaledMaxWidth;
            float width = this.maxWidth;
            this.slotRect = new RectF(width * captionslot_cn.x, scaledHeight * captionslot_cn.y, (captionslot_cn.x + captionslot_cn.width) * width, (captionslot_cn.y + captionslot_cn.height) * scaledHeight);
            return;
        }
        // Fallback when no screen width is left: the rectangle stays in design units and no
        // scaling is reported.
        this.scaleRatio = 1.0f;
        float baseHeight = sizeF2.height;
        this.slotRect = new RectF(baseWidth * captionslot_cn.x, baseHeight * captionslot_cn.y, (captionslot_cn.x + captionslot_cn.width) * baseWidth, (captionslot_cn.y + captionslot_cn.height) * baseHeight);
    }

    /**
     * Returns the ascent-to-descent height at the given size. With a null captionInfo the default
     * typeface is measured. Height grows linearly with size, which getCoverSpineParam relies on
     * when it scales from size 10.
     */
    public static float getFontHeight(float paintFontSize, CALCoverSpine captionInfo) {
        Paint paint = new Paint();
        paint.setTextSize(paintFontSize);
        if (captionInfo != null) {
            paint.setTypeface(captionInfo.font.getTypeface());
        } else {
            Log.e(LOG_TAG, "getFontHeight--->captionInfo==null!");
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Returns the width of textContent. It measures at fontSize and again at fontSize + 1, then
     * adds the fractional part of fontSize times that difference. For example, at 12.4 with widths
     * 100 and 108 the result is 100 + 0.4 × 8 = 103.2.
     */
    public final float getFontWidth(float fontSize, CALCoverSpine captionInfo) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        if (captionInfo != null) {
            paint.setTypeface(captionInfo.font.getTypeface());
        } else {
            Log.e(LOG_TAG, "getFontWidth--->captionInfo==null!");
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float baseWidth = paint.measureText(this.textContent);
        paint.setTextSize(fontSize + 1.0f);
        float widthStep = paint.measureText(this.textContent) - baseWidth;
        // interpolate the width for fractional font sizes
        return (fontSize - ((int) fontSize)) * widthStep / 1.0f + baseWidth;
    }

    /**
     * Returns the tight ink bounds of the glyphs, not font metrics; the fitting methods take their
     * line height from this height of the sample text.
     */
    public static Rect measureTextBounds(Paint paint, String text) {
        Rect result = new Rect();
        paint.getTextBounds(text, 0, text.length(), result);
        return result;
    }

    /**
     * Builds the log prefix from the template id, or empty when any link to it is null, followed
     * by the slot key in parentheses.
     */
    public final String getLogPrefix() {
        if (!TextUtils.isEmpty("")) {
            return ": " + ((this.page == null || this.page.getTemplate() == null || this.page.getTemplate().templateId == null) ? "" : this.page.getTemplate().templateId) + "(" + this.slotKey + ") : ";
        }
        return ((this.page == null || this.page.getTemplate() == null || this.page.getTemplate().templateId == null) ? "" : this.page.getTemplate().templateId) + "(" + this.slotKey + ") : ";
    }

    /**
     * Returns letter spacing in ems, that is tracking in thousandths divided by 1000. captionSlot
     * must be non-null. For example, a tracking of 50 gives 0.05.
     */
    public static float getLetterSpacing(CALCaptionSlot captionSlot, WDFont captionSlotFont) {
        // The slot's maxLines value is taken as tracking only when it is not -300, its face names
        // a font in the page font list, and that face resolves to the same font as
        // captionSlotFont.
        if (captionSlot.maxLines != -300) {
            List<WDFont> fonts = CALFontManagerForPage.getInstance().getFonts();
            if (fonts != null && fonts.size() > 0) {
                boolean isMatchFontInList = false;
                Iterator<WDFont> iter = fonts.iterator();
                while (true) {
                    if (!iter.hasNext()) {
                        break;
                    }
                    WDFont font = iter.next();
                    // A font matches when its family, display name or localized name equals the
                    // slot face, ignoring case.
                    if (font.fontFamily.equalsIgnoreCase(captionSlot.face) || font.displayName.equalsIgnoreCase(captionSlot.face) || font.localizedName.equalsIgnoreCase(captionSlot.face)) {
                        isMatchFontInList = true;
                        break;
                    }
                }
                if (isMatchFontInList) {
                    WDFont pageSlotFont = CALFontManagerForPage.getInstance().findFont(captionSlot.face);
                    if (Objects.equals(pageSlotFont, captionSlotFont)) {
                        return captionSlot.maxLines / 1000.0f;
                    }
                }
            }
        }
        // Otherwise the font's size field is used as tracking; a null font or a size of 0 gives no
        // extra spacing.
        return (captionSlotFont == null || captionSlotFont.size == 0) ? 0.0f : captionSlotFont.size / 1000.0f;
    }

    /**
     * Returns the pixel width of one line of text. The layout is twice the design width wide, so
     * ordinary text stays on one line; empty text gives 0.
     */
    public final float measureLineWidth(TextPaint textPaint, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0f;
        }
        Rect bounds = new Rect();
        StringBuilder sbValue = new StringBuilder(text);
        int img_width;
        int spaceCount = 0;
        if (!TextUtils.isEmpty(text) && (StringsKt.endsWith(text, " ", false) || StringsKt.startsWith(text, " ", false))) {
            // pad leading/trailing spaces with "i" so the layout keeps them, then subtract the padding
            if (StringsKt.startsWith(text, " ", false)) {
                spaceCount = 1;
                sbValue.insert(0, "i");
            }
            if (StringsKt.endsWith(text, " ", false)) {
                spaceCount++;
                sbValue.append("i");
            }
            // For " ab ", "iabi" is measured and the ink width of one "i" is subtracted for each
            // padded side.
            img_width = layoutWidth(DynamicLayout.Builder.obtain(sbValue, textPaint, ((int) this.size.width) * 2).setAlignment(Layout.Alignment.ALIGN_NORMAL).build());
            textPaint.getTextBounds("i", 0, 1, bounds);
            img_width -= bounds.width() * spaceCount;
        } else {
            img_width = layoutWidth(DynamicLayout.Builder.obtain(text, textPaint, ((int) this.size.width) * 2).setAlignment(Layout.Alignment.ALIGN_NORMAL).build());
        }
        return img_width;
    }

    /**
     * Returns tracking in thousandths. It is the slot's maxLines value when it is not -300 and the
     * caption's font family equals the slot face (ignoring case), otherwise the caption font's
     * size. A null page, empty key, or missing slot or caption gives 0.
     */
    public static int initCaptionTracking(CALPage page, String slotKey) {
        if (page == null || TextUtils.isEmpty(slotKey)) {
            return 0;
        }
        CALCaptionSlot captionSlot = page.findCaptionSlot(slotKey);
        CALCaption caption = page.findCaptionBySlot(slotKey);
        if (captionSlot != null && caption != null) {
            int fontSizeCaption = caption.getFont().size;
            String fontCaption = caption.getFont().fontFamily;
            String fontSlot = captionSlot.face;
            if (!TextUtils.isEmpty(fontCaption) && !TextUtils.isEmpty(fontSlot) && fontCaption.equalsIgnoreCase(fontSlot) && captionSlot.maxLines != -300) {
                Log.d(LOG_TAG, "initCaptionTracking--->from captionslot, tracking = " + captionSlot.maxLines);
                return captionSlot.maxLines;
            }
            Log.d(LOG_TAG, "initCaptionTracking--->from fontlist, tracking = " + fontSizeCaption);
            return fontSizeCaption;
        }
        return 0;
    }

    public static TextPaint initCommentsTextPaint(float textSize, int tracking) {
        // Uses one fixed font name from the page font manager; when it is not found, initTextPaint
        // keeps the default typeface.
        return initTextPaint(CALFontManagerForPage.getInstance().findFont("Hind Medium"), textSize, tracking);
    }

    /**
     * Builds an anti-aliased paint; tracking is converted from thousandths to ems, so 100 becomes
     * 0.1.
     */
    public static TextPaint initTextPaint(WDFont itemFont, float textSize, int tracking) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        if (itemFont != null) {
            paint.setTypeface(itemFont.getTypeface());
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(textSize);
        paint.setLetterSpacing(tracking / 1000.0f);
        return paint;
    }

    /**
     * A single line reports the ceiling of its right edge. With several lines the right edges are
     * summed, and the sum is truncated after each addition: 10.6 and 20.7 give 10, then 30.
     */
    public static int layoutWidth(DynamicLayout dl) {
        if (dl.getLineCount() == 1) {
            float lineRight = dl.getLineRight(0);
            return (int) Math.ceil(lineRight);
        }
        int width = 0;
        for (int i = 0; i < dl.getLineCount(); i++) {
            float lineRight2 = dl.getLineRight(i);
            width = (int) (width + lineRight2);
        }
        return width;
    }

    /**
     * A null typeface leaves the paint's current typeface in place.
     */
    public static void applyPaintStyle(Paint p, Typeface typeface, float size) {
        p.setTextSize(size);
        if (typeface != null) {
            p.setTypeface(typeface);
        }
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
    }

    /** Merges adjacent emoji nodes into (start, end) ranges. */
    public static ArrayList collectEmojiPairs(String text, ArrayList arrayList) {
        // The result holds android.util.Pair<Integer, Integer> ranges with start inclusive and end
        // exclusive; an empty node list gives an empty list.
        ArrayList list_pair = new ArrayList();
        if (!arrayList.isEmpty()) {
            // start_flag is where the current run of touching emoji began and end_flag is where
            // the last emoji ended.
            int start_flag = -1;
            int end_flag = -1;
            android.util.Pair<Integer, Integer> pair = null;
            for (int idx = 0; idx < arrayList.size(); idx++) {
                EmojiParser.Node node = (EmojiParser.Node) arrayList.get(idx);
                if (node.isEmoji()) {
                    int startIndex = node.getStartIndex();
                    int endIndex = node.getEndIndex();
                    // An emoji that starts where the previous one ended extends the open range.
                    // With emoji nodes [0,2) and [2,4) followed by a text node, the range grows
                    // from (0,2) to (0,4), and the text node then adds it.
                    if (end_flag > -1 && startIndex == end_flag) {
                        pair = new android.util.Pair<>(Integer.valueOf(start_flag), Integer.valueOf(endIndex));
                    } else {
                        // A gap before this emoji closes the previous open range.
                        if (end_flag != -1 && pair != null) {
                            list_pair.add(pair);
                        }
                        pair = new android.util.Pair<>(Integer.valueOf(startIndex), Integer.valueOf(endIndex));
                        start_flag = startIndex;
                    }
                    // An emoji reaching the end of text closes its range at once. A range still
                    // open when the nodes run out is added only this way.
                    if (endIndex >= text.length()) {
                        list_pair.add(new android.util.Pair(Integer.valueOf(start_flag), Integer.valueOf(endIndex)));
                        pair = null;
                    }
                    end_flag = endIndex;
                } else if (pair != null) {
                    list_pair.add(pair);
                    pair = null;
                }
            }
            // The ranges are only logged here; the list is not changed.
            Iterator<android.util.Pair<Integer, Integer>> iter = list_pair.iterator();
            while (iter.hasNext()) {
                android.util.Pair<Integer, Integer> pair2 = iter.next();
                Log.d(LOG_TAG, " span_emoji   pair start = " + pair2.first + "  pair end = " + pair2.second);
            }
        }
        return list_pair;
    }

    /**
     * Finds the integer size at which the reference emoji's ink height reaches lineHeight, one
     * unit at a time. Shrinking stops at the first height not above lineHeight and growing stops
     * at the first height not below it, so after growing the emoji can be slightly taller than the
     * line.
     */
    public static EmojiSizeInfo computeEmojiSize(int lineHeight, int fontSize, WDFont itemFont, Rect textBounds) {
        TextPaint emojiPaint = new TextPaint();
        if (itemFont != null) {
            emojiPaint.setTypeface(itemFont.getTypeface());
        }
        int emojiFontSize = fontSize;
        emojiPaint.setTextSize(emojiFontSize);
        Rect emojiBound = new Rect();
        // a reference emoji is sized until its height matches the line height
        emojiPaint.getTextBounds("\ud83e\udef0\ud83c\udffc", 0, 4, emojiBound);
        if (emojiBound.height() > lineHeight) {
            while (emojiBound.height() > lineHeight) {
                emojiFontSize--;
                emojiPaint.setTextSize(emojiFontSize);
                emojiPaint.getTextBounds("\ud83e\udef0\ud83c\udffc", 0, 4, emojiBound);
            }
        } else if (emojiBound.height() < lineHeight) {
            while (emojiBound.height() < lineHeight) {
                emojiFontSize++;
                emojiPaint.setTextSize(emojiFontSize);
                emojiPaint.getTextBounds("\ud83e\udef0\ud83c\udffc", 0, 4, emojiBound);
            }
        }
        // The shift is how much higher the emoji's top rises above the baseline than the text's
        // top does; it is positive when the emoji reaches higher.
        float emojiBaselineShift = Math.abs(emojiBound.top) - Math.abs(textBounds.top);
        Log.d(LOG_TAG, " span_emoji emoji size =" + emojiFontSize + "  font size = " + fontSize + " lineHeight = " + lineHeight + "  emojiHeight = " + emojiBound.height() + " baselineShift = " + emojiBaselineShift);
        EmojiSizeInfo info = new EmojiSizeInfo();
        info.fontSize = emojiFontSize;
        info.baselineShift = emojiBaselineShift;
        return info;
    }

    public static SpannableString applyEmojiSpans(CharSequence charSequence, ArrayList collect_emoji_list_pair, EmojiSizeInfo emoji_res) {
        SpannableString spanString;
        // A SpannableString argument is reused and all of its spans, not only emoji ones, are
        // removed; any other text is wrapped in a new SpannableString.
        if (charSequence instanceof SpannableString) {
            spanString = (SpannableString) charSequence;
            SpannableStringKt.clearSpans(spanString);
        } else {
            spanString = new SpannableString(charSequence);
        }
        if (collect_emoji_list_pair.size() > 0) {
            for (int idx = 0; idx < collect_emoji_list_pair.size(); idx++) {
                float newFontSize = emoji_res.fontSize;
                float emojiBaselineShift = emoji_res.baselineShift;
                // The size is in pixels because dip is false; it is truncated to an int.
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) newFontSize, false);
                android.util.Pair<Integer, Integer> pair_idx = (android.util.Pair) collect_emoji_list_pair.get(idx);
                // Ranges are checked against the current text. For length 5, range (1,7) gets
                // spans on [1,5); range (4,5) gets none because its start is not below 4.
                if (pair_idx.first.intValue() < charSequence.length() - 1 && pair_idx.second.intValue() < charSequence.length()) {
                    // SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the start joins the span, text
                    // inserted at the end does not.
                    spanString.setSpan(sizeSpan, pair_idx.first, pair_idx.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new BaselineShiftSpan(Float.valueOf(emojiBaselineShift)), pair_idx.first, pair_idx.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (pair_idx.first.intValue() < charSequence.length() - 1 && pair_idx.second.intValue() >= charSequence.length()) {
                    spanString.setSpan(sizeSpan, pair_idx.first, charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new BaselineShiftSpan(Float.valueOf(emojiBaselineShift)), pair_idx.first, charSequence.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanString;
    }

    /**
     * Lays the text out at the given width and keeps lines from the top while they fit the height.
     * Empty text or a null param gives null.
     */
    public static MultiLineTextParam validateMultilineText(CharSequence charSequence, MultiLineParam multiLineParam) {
        if (TextUtils.isEmpty(charSequence) || multiLineParam == null) {
            Log.e("validateComments", "validateComments--->str==null! or multiLineParam == null");
            return null;
        }
        // A line that ends with a newline has this width subtracted, so the break does not count
        // toward the line width.
        float empty_width = multiLineParam.paint.measureText("\n");
        MultiLineTextParam result = new MultiLineTextParam();
        DynamicLayout layout = new DynamicLayout(charSequence, multiLineParam.paint, (int) multiLineParam.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, multiLineParam.lineSpace, false);
        int lineCount = layout.getLineCount();
        Log.i("validateComments", "validateComments line_count: " + lineCount + " str:" + charSequence);
        Log.i("validateComments", "validateComments multiLineParam: " + multiLineParam.toString());
        StringBuilder validStr = new StringBuilder();
        float maxLineWidth = 0.0f;
        float paintHeight = 0.0f;
        int line = 0;
        while (line < lineCount) {
            // The bottom of line n is (n + 1) × lineHeight + n × lineSpace. With lineHeight 40,
            // lineSpace 10 and height 100, bottoms are 40, 90 and 140, so two lines are kept and
            // exceedsMaxLineCount is set.
            float lineBottom = (line + 1) * multiLineParam.lineHeight + (line * multiLineParam.lineSpace);
            if (lineBottom > multiLineParam.height) {
                result.exceedsMaxLineCount = true;
                break;
            }
            result.maxLineCount = line + 1;
            float lineWidth = layout.getLineWidth(line);
            int startIndex = layout.getLineStart(line);
            int endIndex = layout.getLineEnd(line);
            if (StringsKt.endsWith(charSequence.subSequence(startIndex, endIndex), "\n", false)) {
                lineWidth -= empty_width;
            }
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            validStr.append(charSequence.subSequence(startIndex, endIndex));
            result.lineWidths.add(Integer.valueOf((int) lineWidth));
            // No break is recorded after the layout's last line, so a fully fitting text has one
            // fewer break than lines.
            if (line < lineCount - 1) {
                result.lineBreaks.add(Integer.valueOf(endIndex));
            }
            paintHeight = lineBottom;
            line++;
        }
        // Converting to String drops all spans; getMultiLineParam applies the emoji spans again
        // afterwards.
        result.validString = validStr.toString();
        // This overwrites the kept-line count with the total number of laid-out lines, including
        // lines that did not fit.
        result.maxLineCount = lineCount;
        // Width is the widest kept line and height is the bottom of the last kept line.
        result.bounds = new Rect(0, 0, (int) maxLineWidth, (int) paintHeight);
        Log.i("validateComments", "MultiLineTextParam final result: " + result);
        return result;
    }

    /** Finds the font size whose sample text height is closest to the given line height. */
    public static float calculateBestProsessFontSize(float lineHeight, Typeface typeface, String slotsample) {
        // The first estimate scales linearly from size 10. If the sample is 7 px tall at size 10
        // and lineHeight is 35, the estimate is 50; it is then adjusted one unit at a time, using
        // the ceiling of the measured height.
        Paint paint = new Paint();
        applyPaintStyle(paint, typeface, 10.0f);
        float fontSize2 = (10.0f / measureTextBounds(paint, slotsample).height()) * lineHeight;
        paint.setTextSize(fontSize2);
        int h2 = (int) Math.ceil(measureTextBounds(paint, slotsample).height());
        // Growing stops at the first size whose height is not below lineHeight. Shrinking stops at
        // the first size whose height is not above it. Each loop gives up after about 1000 steps
        // and returns the size reached.
        if (h2 < lineHeight) {
            int maxloop = 0;
            while (h2 < lineHeight) {
                int maxloop2 = maxloop + 1;
                if (maxloop > 1000) {
                    return fontSize2;
                }
                fontSize2 += 1.0f;
                paint.setTextSize(fontSize2);
                h2 = (int) Math.ceil(measureTextBounds(paint, slotsample).height());
                maxloop = maxloop2;
            }
        } else if (h2 > lineHeight) {
            int maxloop3 = 0;
            while (h2 > lineHeight) {
                int maxloop4 = maxloop3 + 1;
                if (maxloop3 > 1000) {
                    return fontSize2;
                }
                fontSize2 -= 1.0f;
                paint.setTextSize(fontSize2);
                h2 = (int) Math.ceil(measureTextBounds(paint, slotsample).height());
                maxloop3 = maxloop4;
            }
        }
        return fontSize2;
    }

    /**
     * Fits textContent on the cover spine: the font size is fixed from the slot height and only
     * the text is shortened.
     */
    public final SingLineTextParam getCoverSpineParam() {
        if (TextUtils.isEmpty(this.textContent)) {
            Log.e(LOG_TAG, "run--->textContent = null!");
        }
        CALDimensionHelper.getInstance();
        CALSpineSlot captionSlot = CALDimensionHelper.createSpineSlot();
        float captionSlotWidth = this.coverWidth * captionSlot.width;
        float captionSlotHeight = this.coverHeight * captionSlot.height;
        RectF rectF = this.slotRect;
        // A null or empty slotRect is replaced with one at the origin that is the spine slot's
        // share of the cover size.
        if (rectF == null || rectF.isEmpty()) {
            this.slotRect = new RectF(0.0f, 0.0f, captionSlotWidth, captionSlotHeight);
        }
        // Widens the measuring limit by 2 px; this is applied to slotRect on every call.
        this.slotRect.right += 2.0f;
        float maxHeight = captionSlot.maxHeight;
        // A maxHeight within 0.01 of zero is replaced with a fixed default fraction.
        if (Math.abs(maxHeight - 0.0f) < 0.01f) {
            maxHeight = 0.73394495f;
        }
        float rectHeight = this.slotRect.height() * maxHeight;
        CALCoverSpine captionInfo = CALPhotoBookManager.getInstance().currentBook.coverSpine;
        if (captionInfo != null) {
            WDFont font = captionInfo.font;
            if (font != null) {
                // The target height is scaled by the spine font's scale and by the ratio of its
                // lineScale to that of the slot face's font.
                float scaledHeight = rectHeight * font.scale;
                WDFont itemFont = CALCaption.fontNameByNameString(captionSlot.face);
                rectHeight = scaledHeight * (font.lineScale / itemFont.lineScale);
            }
        } else {
            Log.e(LOG_TAG, "run--->captionInfo==null!");
        }
        // Because font height is linear in size, size = target height × 10 ÷ height at size 10. A
        // target of 30 px with a height of 12 at size 10 gives 25.
        float finalFontSize = (rectHeight * 10.0f) / getFontHeight(10.0f, captionInfo);
        float rectWidth = this.slotRect.width();
        RectF contentBounds = new RectF(0.0f, 0.0f, getFontWidth(finalFontSize, captionInfo), getFontHeight(finalFontSize, captionInfo));
        boolean first = true;
        int maxloop = 0;
        // The first pass measures the text unchanged; each later pass removes text from the end.
        // Passes stop when the width is within rectWidth + 0.01, the text is empty, or after 1000
        // passes.
        do {
            if (!first) {
                if (this.textContent.length() <= 0) {
                    break;
                }
                String t_textlast;
                // For one-character text, charAt(length - 2) throws; the exception is logged,
                // t_textlast stays null and one character is removed.
                try {
                    String text = this.textContent;
                    char charAt = text.charAt(text.length() - 2);
                    String currentText = this.textContent;
                    char[] charArray = {charAt, currentText.charAt(currentText.length() - 1)};
                    t_textlast = String.valueOf(charArray);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                    t_textlast = null;
                }
                // drop a whole emoji (surrogate pair) or a single char from the end
                if (!TextUtils.isEmpty(t_textlast) && EmojiUtil.isEmojiString(t_textlast)) {
                    this.textContent = this.textContent.substring(0, this.textContent.length() - 2);
                } else {
                    this.textContent = this.textContent.substring(0, this.textContent.length() - 1);
                }
            } else {
                first = false;
            }
            contentBounds = new RectF(0.0f, 0.0f, getFontWidth(finalFontSize, captionInfo), getFontHeight(finalFontSize, captionInfo));
            if (++maxloop > 1000) {
                Log.d(LOG_TAG, "break 2!");
                break;
            }
        } while (contentBounds.width() > rectWidth + 0.01f);
        SingLineTextParam param = new SingLineTextParam();
        param.text = this.textContent;
        param.fontSize = finalFontSize;
        return param;
    }

    /**
     * Finds the largest font size between a maximum and a minimum, both derived from the slot
     * height, at which all of textContent fits the slot in stacked lines. At the minimum it
     * returns whatever lines fit.
     */
    public final MultiLineTextParam getMultiLineParam() {
        if (TextUtils.isEmpty(this.textContent)) {
            Log.e(LOG_TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(this.slotKey)) {
            Log.e(LOG_TAG, "run--->slotKey = null!");
        }
        // Must run first: the widths and heights below all come from the slotRect it builds.
        layoutSlotRect();
        CALCaptionSlot captionSlot = this.page.findCaptionSlot(this.slotKey);
        float kMaxWidth = this.slotRect.width();
        float kMaxHeight = this.slotRect.height();
        float maxHeight = captionSlot.maxHeight;
        // Same default fraction as the other paths when the slot's maxHeight is within 0.01 of
        // zero.
        if (Math.abs(maxHeight - 0.0f) < 0.01f) {
            maxHeight = 0.73394495f;
        }
        float kMaxLineHeight = this.slotRect.height() * maxHeight;
        Log.d(LOG_TAG, getLogPrefix() + "cal font step2 : slot_h = " + this.slotRect.height() + " slot_h * max_h = " + kMaxLineHeight);
        String slotKey = this.slotKey;
        CALCaption caption = this.page.findCaptionBySlot(slotKey);
        // For a flagged slot the target line height is scaled by the user's chosen size ratio for
        // the caption font.
        if (this.page.isSlotFlagged(slotKey)) {
            float user_select_size = caption.getSizeFontRatio(caption.getFont());
            kMaxLineHeight *= user_select_size;
            Log.d(LOG_TAG, getLogPrefix() + "cal font step3 : user_select_size = " + user_select_size + " slot_h * max_h * user_select_size = " + kMaxLineHeight);
        }
        WDFont itemFont = caption.getFont();
        String slotsample = itemFont.getSampleText();
        float maxFontSize = calculateBestProsessFontSize(kMaxLineHeight, itemFont.getTypeface(), slotsample);
        // The smallest allowed line height is a fixed fraction of the largest, and the minimum
        // font size is derived from it in the same way as the maximum.
        float min_line_height = kMaxLineHeight * 0.71428573f;
        float minFontSize = calculateBestProsessFontSize(min_line_height, itemFont.getTypeface(), slotsample);
        // The loop starts at the whole size below the best estimate and goes down in steps of 1.
        float currentFontSize = (float) Math.floor(maxFontSize);
        Log.d(LOG_TAG, getLogPrefix() + "cal font: step7 currentFontSize = " + currentFontSize);
        TextPaint paint = new TextPaint();
        applyPaintStyle(paint, caption.getFont().getTypeface(), currentFontSize);
        paint.setLetterSpacing(getLetterSpacing(captionSlot, caption.getFont()));
        MultiLineTextParam best_result = new MultiLineTextParam();
        Rect textBounds = measureTextBounds(paint, slotsample);
        boolean trialRun = false;
        do {
            // After the first pass, each pass lowers the size by 1 and takes the sample's new ink
            // height as the line height; a size below the minimum ends the loop and keeps the
            // previous pass's result.
            if (trialRun) {
                currentFontSize -= 1.0f;
                if (currentFontSize < minFontSize) {
                    break;
                }
                paint.setTextSize(currentFontSize);
                textBounds = measureTextBounds(paint, slotsample);
                kMaxLineHeight = textBounds.height();
            }
            trialRun = true;
            best_result.fontSize = currentFontSize;
            best_result.lineHeight = kMaxLineHeight;
            // Emoji size, emoji ranges and spans are recomputed from textContent on every pass,
            // because they depend on the current line height.
            EmojiSizeInfo emoji_res = computeEmojiSize((int) kMaxLineHeight, (int) currentFontSize, itemFont, textBounds);
            ArrayList nodes = EmojiParser.splitIntoEmojiNodes(this.textContent);
            ArrayList collect_emoji_list_pair = collectEmojiPairs(this.textContent, nodes);
            SpannableString strContainEmoji = applyEmojiSpans(this.textContent, collect_emoji_list_pair, emoji_res);
            // Line spacing is a multiple of the line height: the slot's text leading (pageRatio).
            best_result.lineSpace = (float) (captionSlot.pageRatio * kMaxLineHeight);
            best_result.scale = this.scaleRatio;
            MultiLineParam multiLineParam = new MultiLineParam();
            caption.getFont();
            multiLineParam.paint = paint;
            multiLineParam.fontSize = currentFontSize;
            multiLineParam.lineSpace = best_result.lineSpace;
            multiLineParam.width = kMaxWidth;
            multiLineParam.height = kMaxHeight;
            multiLineParam.lineHeight = kMaxLineHeight;
            // A null validation result leaves best_result with the new size but the previous
            // pass's layout fields.
            MultiLineTextParam res2 = validateMultilineText(strContainEmoji, multiLineParam);
            if (res2 != null) {
                // Spans are applied to the kept text again; ranges past its end are clamped or
                // skipped inside applyEmojiSpans.
                SpannableString strEncodeEmoji = applyEmojiSpans(res2.validString, collect_emoji_list_pair, emoji_res);
                res2.validString = strEncodeEmoji;
                best_result.maxLineCount = res2.maxLineCount;
                best_result.validString = strEncodeEmoji;
                best_result.lineBreaks = res2.lineBreaks;
                best_result.lineWidths = res2.lineWidths;
                best_result.maxLengthLine = res2.maxLengthLine;
                best_result.textHeight = res2.bounds.height();
                best_result.textWidth = res2.bounds.width();
                best_result.exceedsMaxLineCount = res2.exceedsMaxLineCount;
                best_result.hasEmoji = collect_emoji_list_pair.size() > 0;
            }
        } while ((!TextUtils.equals(best_result.validString, this.textContent) || best_result.exceedsMaxLineCount) && currentFontSize > minFontSize);
        if (this.textContent == null || best_result.validString == null) {
            Log.d(LOG_TAG, getLogPrefix() + "cal font: result font size = " + best_result.fontSize + " original content size = 0 valid content size = 0 param = " + best_result);
            return best_result;
        }
        Log.d(LOG_TAG, getLogPrefix() + "cal font: result font size = " + best_result.fontSize + " original content size = " + this.textContent.length() + " valid content size = " + best_result.validString.length() + " param = " + best_result);
        return best_result;
    }

    /**
     * Fits textContent on one line. The font size is lowered toward a minimum derived from the
     * slot height; after that, when trimByChar is set, characters are removed from the end.
     * textContent itself is not changed.
     */
    public final SingLineTextParam getSingleLineParam() {
        String slotsample;
        if (TextUtils.isEmpty(this.textContent)) {
            Log.e(LOG_TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(this.slotKey)) {
            Log.e(LOG_TAG, "run--->slotKey = null!");
        }
        layoutSlotRect();
        CALCaptionSlot captionSlot = this.page.findCaptionSlot(this.slotKey);
        CALCaption caption = this.page.findCaptionBySlot(this.slotKey);
        Typeface tapeface = null;
        float caption_scale = 1.0f;
        WDFont font = null;
        if (caption != null) {
            font = caption.getFont();
            // The caption's user size ratio scales the line height; with no caption it stays 1 and
            // the font stays null.
            caption_scale = caption.getSizeFontRatio(font);
        }
        float currentTracking = getLetterSpacing(captionSlot, font);
        String slot_face = captionSlot.face;
        WDFont slotFont = CALCaption.fontNameByNameString(slot_face);
        SingLineTextParam param = new SingLineTextParam();
        param.text = this.textContent;
        float maxHeight = captionSlot.maxHeight;
        if (Math.abs(maxHeight - 0.0f) < 0.01f) {
            maxHeight = 0.73394495f;
        }
        // kMaxLineHeight is still a fraction of the slot height here; it becomes pixels only after
        // the multiplication by the slot height below.
        float kMaxLineHeight = maxHeight * caption_scale;
        if (font != null && slotFont != null) {
            // The ratio of the caption font's lineScale to the slot face font's lineScale adjusts
            // for fonts whose glyphs fill a different share of the line.
            kMaxLineHeight *= font.lineScale / slotFont.lineScale;
        } else {
            Log.e(LOG_TAG, "getSingleLineParam--->captionFont == null ");
        }
        // With at least two sorted captions, the fraction is multiplied by 0.82 once if any
        // caption uses one specific display-name font, no matter how many captions use it.
        if (this.page.getCaptionsSorted().size() >= 2 && this.size != null) {
            Iterator it = this.page.getCaptionsSorted().iterator();
            float niconneLineHeight = kMaxLineHeight;
            while (it.hasNext()) {
                CALCaption oCaption = (CALCaption) it.next();
                if (oCaption.getFont().displayName.equalsIgnoreCase("Niconne")) {
                    niconneLineHeight = 0.82f * kMaxLineHeight;
                }
            }
            kMaxLineHeight = niconneLineHeight;
        }
        float kMaxLineHeight2 = this.slotRect.height() * kMaxLineHeight;
        if (font != null) {
            tapeface = font.getTypeface();
            slotsample = font.getSampleText();
        } else {
            // Without a caption font, a fixed sample string is measured with the default typeface.
            slotsample = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
        }
        // Despite their names, max_line_height and min_line_height2 hold the largest and smallest
        // font sizes to try.
        float max_line_height = calculateBestProsessFontSize(kMaxLineHeight2, tapeface, slotsample);
        float min_line_height = kMaxLineHeight2 * 0.71428573f;
        float min_line_height2 = calculateBestProsessFontSize(min_line_height, tapeface, slotsample);
        TextPaint paint = new TextPaint();
        applyPaintStyle(paint, tapeface, max_line_height);
        paint.setLetterSpacing(currentTracking);
        Rect rect_line = measureTextBounds(paint, slotsample);
        RectF textBounds = new RectF(0.0f, 0.0f, measureLineWidth(paint, this.textContent), rect_line.height());
        EmojiSizeInfo emoji_res = computeEmojiSize(rect_line.height(), (int) max_line_height, font, rect_line);
        String textTmp = this.textContent.toString();
        // Empty text gives no nodes and no emoji ranges; the loop then stops at its empty-text
        // check on the second pass.
        ArrayList nodes = !TextUtils.isEmpty(textTmp) ? EmojiParser.splitIntoEmojiNodes(textTmp) : new ArrayList();
        ArrayList collect_emoji_list_pair = collectEmojiPairs(this.textContent.toString(), nodes);
        CharSequence valid_str = applyEmojiSpans(this.textContent, collect_emoji_list_pair, emoji_res);
        float currentFontSize = max_line_height;
        int maxLoop = 0;
        boolean trialRun = true;
        do {
            // The first pass measures at the maximum size. Later passes lower the size by 1,
            // clamped at the minimum, and trim only once the minimum is reached and trimByChar is
            // set.
            if (!trialRun) {
                if (valid_str.length() <= 0) {
                    break;
                }
                // once the minimum font size is reached, trim the text instead (a whole emoji at a time)
                if (this.trimByChar && currentFontSize <= min_line_height2) {
                    // When the last emoji node ends at the current text end, the whole node is
                    // removed and dropped from nodes; otherwise a single character is removed.
                    if (((EmojiParser.Node) nodes.get(nodes.size() - 1)).getEndIndex() == valid_str.length()) {
                        valid_str = valid_str.subSequence(0, ((EmojiParser.Node) nodes.get(nodes.size() - 1)).getStartIndex());
                        nodes.remove(nodes.size() - 1);
                    } else {
                        valid_str = valid_str.subSequence(0, valid_str.length() - 1);
                    }
                } else {
                    // Without trimByChar the size stays clamped at the minimum, the width stops
                    // changing, and the loop then ends only through the 1000-pass limit.
                    currentFontSize -= 1.0f;
                    if (currentFontSize < min_line_height2) {
                        currentFontSize = min_line_height2;
                    }
                }
            } else {
                trialRun = false;
            }
            paint.setTextSize(currentFontSize);
            rect_line = measureTextBounds(paint, slotsample);
            // Spans are rebuilt for each size from the ranges of the original text, so after
            // trimming, ranges past the end are clamped or skipped.
            valid_str = applyEmojiSpans(valid_str, collect_emoji_list_pair, computeEmojiSize(rect_line.height(), (int) currentFontSize, font, rect_line));
            textBounds = new RectF(0.0f, 0.0f, measureLineWidth(paint, valid_str), rect_line.height());
            maxLoop++;
            if (maxLoop > 1000) {
                Log.d(LOG_TAG, "break 2!");
                break;
            }
        } while (textBounds.width() > this.slotRect.width());
        // The returned text may be shorter than textContent. Line and text height are the sample's
        // ink height at the final size.
        param.text = valid_str;
        param.fontSize = currentFontSize;
        float lineHeight = rect_line.height();
        param.textHeight = lineHeight;
        param.lineHeight = lineHeight;
        param.textWidth = textBounds.width();
        param.scale = this.scaleRatio;
        param.hasEmoji = collect_emoji_list_pair.size() > 0;
        Log.d(LOG_TAG, "kMaxLineHeight = " + kMaxLineHeight2 + ", kMinLineHeight = " + min_line_height);
        Log.d(LOG_TAG, "maxFontSize = " + max_line_height + ", minFontSize = " + min_line_height2);
        Log.d(LOG_TAG, "fontSize = " + param.fontSize + ", text = " + this.textContent + " validText = " + valid_str);
        Log.d(LOG_TAG, "textSize = " + currentFontSize);
        return param;
    }
}
