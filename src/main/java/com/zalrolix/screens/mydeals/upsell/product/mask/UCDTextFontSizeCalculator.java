/*
 * Measures text for drawing on a canvas: it finds a font size that fits a line height, wraps text
 * into lines with per-line widths and overflow, and sizes runs of emoji. The emoji steps form a
 * pipeline: buildEmojiItems turns parser nodes into merged character ranges, createEmojiSizeInfo
 * picks an emoji font size and baseline shift for the line height, and applyEmojiSpans puts both
 * onto those ranges. validateMultiLineCaption lays text out with a DynamicLayout and collects line
 * breaks, widths and bounds into a ValidateCaptionParam. fontSizeForLineHeight relies on
 * initCaptionPaint, which reads the instance's letterSpacing, so that field must be set before the
 * call.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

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
import android.util.Pair;

import androidx.core.text.SpannableStringKt;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiParser;
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.font.BaselineShiftSpan;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * 计算文本放到画布上的大小和换行, 并处理emoji的显示大小.
 */
public class UCDTextFontSizeCalculator {
    public float maxWidth, maxHeight;
    public float scale, renderWidth;
    public RectF bounds;
    /**
     * Absolute letter spacing; initCaptionPaint divides it by the font size before giving it to
     * the paint.
     */
    public float letterSpacing;
    public float fontSize;
    public float lineSpace;
    public WDFont font;
    public String text;
    public boolean autoScale;
    public RichCaptionSlot slot;
    public boolean truncateText;


    /**
     * Groups emoji nodes into character ranges, merging an emoji that starts exactly where the
     * previous one ended; a non-emoji node closes the open range. Example: in a 7-char text, nodes
     * emoji [0,2), emoji [2,4), text [4,5), emoji [5,7) give (0,4) from the merge, which the text
     * node stores, then (5,7), stored at once because it reaches the text end. An empty node list
     * gives an empty result.
     */
    public static ArrayList<Pair<Integer, Integer>> buildEmojiItems(final String text, ArrayList<EmojiParser.Node> nodes) {
        ArrayList<Pair<Integer, Integer>> emoji_spans = new ArrayList<>();
        // Remembers where the current merged range began, so an adjacent emoji can extend it from
        // there.
        int tmp_start = -1;
        Pair<Integer, Integer> tmp_range = null;

        if( !nodes.isEmpty()){
            int lastEndIndex = -1;
            for(int i = 0 ; i < nodes.size() ; i ++ ){
                EmojiParser.Node n = nodes.get(i);
                if( n.isEmoji() ){
                    int startIndex = n.getStartIndex();
                    int endIndex = n.getEndIndex();
                    if( lastEndIndex > -1 && startIndex == lastEndIndex ){
                        tmp_range = new Pair<>( tmp_start, endIndex );
                    }else{
                        // Before a new range starts, the previous one is stored if it is still
                        // open.
                        if( lastEndIndex != -1 ){
                            if( tmp_range != null ){
                                emoji_spans.add(tmp_range);
                                tmp_range = null;
                            }
                        }

                        tmp_range = new Pair<>(startIndex, endIndex);
                        tmp_start = startIndex;
                    }
                    // A range that reaches the end of text is stored at once and cleared, so the
                    // check after the loop does not add it a second time.
                    if( endIndex >= text.length() ){

                        emoji_spans.add(new Pair<>(tmp_start, endIndex));
                        tmp_range = null;
                    }
                    lastEndIndex = endIndex;
                }else{
                    if( tmp_range != null ){
                        emoji_spans.add( tmp_range );
                        tmp_range = null;
                    }
                }
            }
            // Stores a range still open when the nodes run out before the end of the text.
            if( tmp_range != null ){
                emoji_spans.add( tmp_range );
            }
        }
        return emoji_spans;
    }


    /**
     * Finds the emoji font size whose sample bounds height matches lineHeight by stepping one size
     * at a time from fontSize. It goes down while the height is above lineHeight and up until the
     * height first reaches or passes it, so an upward result can end slightly taller. If the
     * heights already match, fontSize is used as is.
     */
    public static EmojiSizeInfo createEmojiSizeInfo(int lineHeight, int fontSize, WDFont font, Rect textRctBounds) {

        TextPaint paint = new TextPaint();
        if( font != null ){
            paint.setTypeface( font.getTypeface() );
        }

        // Fixed sample string that is measured as the reference emoji.
        String test = "\uD83E\uDEF0\uD83C\uDFFC";
        paint.setTextSize(fontSize);
        Rect r = new Rect();
        int fontSize_emoji = fontSize;
        paint.getTextBounds(test, 0, test.length(), r);
        if( r.height() > lineHeight ){
            fontSize_emoji = fontSize;
            while (r.height() > lineHeight ){
                paint.setTextSize(--fontSize_emoji);
                paint.getTextBounds(test, 0, test.length(), r);
            }
        }else if( r.height() < lineHeight ){
            fontSize_emoji = fontSize;
            while (r.height() < lineHeight ){
                paint.setTextSize(++fontSize_emoji);
                paint.getTextBounds(test, 0, test.length(), r);
            }
        }
        // Difference between how far the emoji and the text reach above the baseline; an emoji top
        // of -30 and a text top of -24 give a shift of 6.
        float baselineShift = Math.abs(r.top) - Math.abs(textRctBounds.top );
        Log.d("test_font", " span_emoji emoji size ="+fontSize_emoji+"  font size = "+fontSize+ " lineHeight = "+lineHeight+  "  emojiHeight = "+r.height() +" baselineShift = "+baselineShift);
        EmojiSizeInfo info = new EmojiSizeInfo();
        info.fontSize = fontSize_emoji;
        info.baselineShift = baselineShift;
        return info;
    }

    /**
     * 给emoji所在的区间设置字号和基线偏移.
     *
     * @param parsed
     * @param spans
     * @param info
     */
    public static SpannableString applyEmojiSpans(final CharSequence parsed,
                                                  ArrayList<Pair<Integer, Integer>> spans,
                                                  EmojiSizeInfo info){
        // A SpannableString argument is reused with all its spans cleared, so the caller's object
        // changes; any other text is wrapped in a new SpannableString.
        SpannableString emojiSpan;
        if( parsed instanceof SpannableString ){
            emojiSpan = (SpannableString) parsed;
            SpannableStringKt.clearSpans(emojiSpan);
        }else{
            emojiSpan = new SpannableString(parsed);
        }

        if( spans.size() > 0 ){
            for(int i = 0 ; i < spans.size() ; i ++ ){
                float size = info.fontSize;
                float baselineShift = info.baselineShift;

                // The size is in pixels (dip flag false) and truncated to an int; every range gets
                // the same size and shift.
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) size, false);
                Pair<Integer, Integer> item = spans.get(i);
                // A range inside the text is applied as given, one whose end runs past the text is
                // clamped to the text length, and one starting at or past the end is skipped.
                if( item.first < parsed.length() - 1 && item.second < parsed.length() ){
                    emojiSpan.setSpan(absoluteSizeSpan, item.first, item.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emojiSpan.setSpan( new BaselineShiftSpan(baselineShift), item.first, item.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
                }else if(item.first < parsed.length() &&  item.second >= parsed.length() ){
                    emojiSpan.setSpan(absoluteSizeSpan, item.first, parsed.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emojiSpan.setSpan( new BaselineShiftSpan(baselineShift), item.first, parsed.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
                }
            }
        }
        return emojiSpan;
    }

    /**
     *
     * @param text
     * @param p 宽度限制: 使用布局画布的尺寸;
     *
     * @return 文本为空时返回null
     */
    public static ValidateCaptionParam validateMultiLineCaption(CharSequence text, MultiLineParam p ) {
        // Empty or null text returns null before the paint is used.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Width of a newline in this paint, taken off the glyph width of any line that ends with
        // one.
        float w = p.paint.measureText("\n");

        // Widest line glyph width so far; it becomes textWidth and the width of the result bounds.
        float maxWidth = 0.0f;
        int lastLine;
        int i , start;

        ValidateCaptionParam ret = new ValidateCaptionParam();
        ret.lineBreaks = new ArrayList<>();
        ret.lineWidth = new ArrayList<>();
        ret.lineBounds = new ArrayList<>();
        ret.isOverflow = false;
        ret.text  = "";

        // These are aliases into ret, so each add below fills the result directly.
        ArrayList<Integer> lineEndOffsets = ret.lineBreaks;
        ArrayList<Integer> lineWidths = ret.lineWidth;
        ArrayList<RectF> lineBounds = ret.lineBounds;

        lineEndOffsets.clear();
        lineWidths.clear();
        ret.textWidth = 0;
        ret.bounds = null;

        // A negative maxWidth is clamped to zero in the caller's MultiLineParam before it becomes
        // the wrap width; the layout is centered, with spacing multiplier 1 and lineSpacing added
        // between lines.
        p.maxWidth = Math.max(p.maxWidth, 0);
        DynamicLayout staticLayout = new DynamicLayout(text,p.paint, Math.round(p.maxWidth), Layout.Alignment.ALIGN_CENTER, 1.0f, p.lineSpacing, false);
        int lineCount = staticLayout.getLineCount();

        StringBuilder lineText = new StringBuilder();
        ArrayList<Boolean> newLines = new ArrayList<>();

        float bottom = 0;
        for (i = 0; i < lineCount; i = i + 1) {
            // Whatever the names suggest, lastLine holds this line's start offset and start holds
            // its end offset.
            lastLine = staticLayout.getLineStart(i);
            start = staticLayout.getLineEnd(i);

            CharSequence finalCharSequence = text.subSequence(lastLine, start);

            // lineHeight acts as the height of each line and lineSpacing as the gap between lines.
            // Example: with lineHeight 40 and lineSpacing 5, the third line (i = 2) gives 2*5 + 3*40 =
            // 130.
            bottom = i * p.lineSpacing + (i+1) * p.lineHeight;

            Rect textRctBounds = new Rect();

            p.paint.getTextBounds( finalCharSequence, 0 , finalCharSequence.length(), textRctBounds);
            RectF bounds = new RectF( textRctBounds.left, textRctBounds.top , textRctBounds.right  , textRctBounds.bottom  );
            bounds.left =  textRctBounds.left ;
            bounds.top = textRctBounds.top;
            bounds.right = textRctBounds.right ;
            bounds.bottom = textRctBounds.bottom ;

            lineBounds.add(bounds);

            // Overflow is flagged once any line's computed bottom passes maxHeight, but the loop
            // still measures every line.
            if( bottom > p.maxHeight || i + 1 > Integer.MAX_VALUE ){
                ret.isOverflow = true;
            }
            // lineWidth keeps the layout's widths rounded up, while textWidth takes the widest
            // glyph bounds.
            float lineWidth = (float) ( Math.ceil(staticLayout.getLineWidth(i)));
            float lineWidth2 = bounds.width();

            Log.d("test_font", "line = " + i + " bounds:  left = "+bounds.left + " right = "+bounds.right + " top = "+bounds.top + " width = "+bounds.width() +"  lineWidth = "+lineWidth);


            if( StringsKt.endsWith(finalCharSequence, "\n", false)){
                lineWidth2 -= w;
            }

            if( lineWidth2 > maxWidth ) {
                maxWidth = lineWidth2;
            }

            // The lines are joined through a StringBuilder, so ret.text is a plain string and any
            // spans of the input are not kept.
            lineText.append(text.subSequence(lastLine, start));

            lineWidths.add( (int) lineWidth );

            // Breaks are the end offsets of every line but the last, so a one-line text gives an
            // empty list.
            if( i < lineCount - 1 ){
                lineEndOffsets.add( start );
            }
        }

        ret.text = lineText.toString();
        ret.textWidth = maxWidth;
        // The height is the last line's bottom from the lineHeight and lineSpacing formula, not
        // the layout's own height.
        ret.bounds = new RectF( 0 , 0 , maxWidth , bottom );

        return ret;
    }

    /**
     * Result of validateMultiLineCaption: lineWidth holds each line's layout width rounded up,
     * lineBreaks the offsets between lines, and lineBounds each line's glyph bounds relative to
     * its baseline.
     */
    public static class ValidateCaptionParam {
        public float textWidth;
        public CharSequence text;
        public RectF bounds;
        public boolean isOverflow;
        public ArrayList<Integer> lineWidth;
        public ArrayList<Integer> lineBreaks;
        public ArrayList<RectF> lineBounds;
    }

    /**
     * Input to validateMultiLineCaption: paint sets the font, maxWidth the wrap width, and
     * lineHeight with lineSpacing give each line's bottom, which is checked against maxHeight.
     */
    public static class MultiLineParam {
        public TextPaint paint;
        public float maxHeight;
        public float maxWidth;
        public float lineHeight;
        public float lineSpacing;
    }

    /**
     * Font size, spanned text and per-line metrics of a caption; the constructor sets no emoji, no
     * overflow, an empty lineBounds, spacing multiplier 1 and letter spacing 0, and leaves
     * lineWidth and lineBreaks null.
     */
    public static class TextFontParam {
        public float fontSize;
        public SpannableString text;
        public ArrayList<Integer> lineWidth;
        public ArrayList<RectF> lineBounds;
        public float lineSpacing;
        public float lineHeight;
        public float ascent;
        public float lineSpacingMultiplier;
        public float letterSpacing;
        public ArrayList<Integer> lineBreaks;
        public float textTotalHeight;
        public boolean hasEmoji;
        public boolean isOverflow;

        public TextFontParam(){
            hasEmoji = false;
            lineBounds = new ArrayList<>();
            isOverflow = false;

            lineSpacingMultiplier = 1;
            letterSpacing = 0;
        }

        @Override
        public final String toString(){
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US, "fontSize = %.2f lineHeight = %.2f lineSpace = %.2f textTotalHeight = %.2f",
                    fontSize, lineHeight, lineSpacing, textTotalHeight));
            // lineBreaks may still be null, so it is printed only when set.
            builder.append( lineBreaks != null ? lineBreaks.toString() : "");
            return builder.toString();
        }
    }

    /**
     * Output of createEmojiSizeInfo and input to applyEmojiSpans: the emoji font size in pixels
     * and its baseline shift.
     */
    public static class EmojiSizeInfo{
        public float fontSize;
        public float baselineShift;
    }

    /**
     * 找出文本高度不超过给定行高的最大字号.
     */
    public final float fontSizeForLineHeight(float lineHeight, Typeface typeface, String nwl) {
        // Finds the largest whole font size whose bounds height for nwl fits lineHeight. It
        // measures at size 10 and scales: if nwl is 8 tall at size 10 and lineHeight is 40, the
        // first guess is (int)(10 / 8 * 40) = 50.
        Paint paint = new Paint();
        initCaptionPaint(paint, typeface, 10);

        int fontSize = (int) (10f / measureTextBounds(paint, nwl).height() * lineHeight);
        paint.setTextSize(fontSize);

        int maxH = (int) Math.ceil(measureTextBounds(paint, nwl).height());
        // Caps each adjustment loop at about 100 steps, so the loop ends even if the height never
        // lands on the target.
        int tries = 0;
        float lineHeightReal = MathUtil.mathRound2Scale(lineHeight, 0);
        // When too short, it grows one size at a time and stops at the last size still shorter
        // than the target; when too tall, it shrinks until the height is no more than 0.01 above
        // the target.
        if (maxH < lineHeightReal) {
            while (maxH -lineHeightReal < -0.01f){
                if( tries++ > 100 ) {
                    break;
                }
                paint.setTextSize( fontSize + 1 );
                maxH = (int) Math.ceil(measureTextBounds(paint, nwl).height());
                if( maxH - lineHeightReal > -0.01f ) {
                    break;
                }
                fontSize++;
            }
        } else if( maxH - lineHeightReal > 0.01f ) {
            while( maxH - lineHeightReal > 0.01f ){
                if( tries++ > 100 ) {
                    break;
                }
                fontSize--;
                paint.setTextSize( fontSize );
                maxH = (int) Math.ceil(measureTextBounds(paint, nwl).height());
            }
        }

        // Probes up to four larger sizes and keeps the largest whose ceiled height is at most 0.05
        // above the target, stopping at the first size that exceeds it.
        int step = 1;
        int maxFontSize = fontSize;
        while (step < 5){
            int size = fontSize + step;
            paint.setTextSize(size);
            maxH = (int) Math.ceil(measureTextBounds(paint, nwl).height());
            if( (maxH - lineHeightReal) > 0.05f ) {
                break;
            }
            step++;
            maxFontSize = size;
        }

        Log.d("test_font", "getMaxFontSize maxFontSize = " + maxFontSize);

        return maxFontSize;
    }

    /**
     * getTextBounds不计首尾的空格, 所以首尾各补一个"i"再减去它的宽度.
     */
    public static float measureTrimmedWidth(Paint paint, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // Example: " ab " becomes "i ab i" with padCount 2, and two widths of "i" are taken off
        // the measured width; a non-breaking space counts as a space here.
        Rect bounds = new Rect();
        StringBuilder builder = new StringBuilder(text);
        String nbsp = String.valueOf('\u00a0');
        if (!TextUtils.isEmpty(text) && (StringsKt.endsWith(text, " ", false) || StringsKt.startsWith(text, " ", false)
                || StringsKt.endsWith(text, nbsp, false) || StringsKt.startsWith(text, nbsp, false))) {
            int padCount;
            if (!StringsKt.startsWith(text, " ", false) && !StringsKt.startsWith(text, nbsp, false)) {
                padCount = 0;
            } else {
                builder.insert(0, "i");
                padCount = 1;
            }
            if (StringsKt.endsWith(text, " ", false) || StringsKt.endsWith(text, nbsp, false)) {
                padCount++;
                builder.append("i");
            }
            paint.getTextBounds(builder.toString(), 0, builder.length(), bounds);
            int width = bounds.width();
            paint.getTextBounds("i", 0, 1, bounds);
            return width - bounds.width() * padCount;
        }
        // Text without a leading or trailing space is measured directly.
        paint.getTextBounds(text.toString(), 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Bounds of nwl at the paint's current size, relative to the baseline origin, so top is
     * negative for glyphs above the baseline.
     */
    public static Rect measureTextBounds( Paint paint, String nwl) {
        Rect rct = new Rect();
        paint.getTextBounds(nwl, 0, nwl.length(), rct);
        return rct;
    }

    /**
     * Sets up a filled, anti-aliased paint; a null typeface keeps the paint's current one.
     */
    public final void initCaptionPaint(Paint paint, Typeface typeface, float fontSize) {
        paint.setTextSize(fontSize);
        if( typeface != null ){
            paint.setTypeface( typeface );
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Log.d("test_font", " initCaptionLetterSpacing letterSpacing = " + letterSpacing + " fontSize = " + fontSize );
        // Paint takes letter spacing in ems, so the absolute letterSpacing is divided by the size;
        // for example, 2 at size 10 gives 0.2.
        paint.setLetterSpacing( letterSpacing / fontSize );
    }
}
