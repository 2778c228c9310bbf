/*
 * Sizes a caption so it fits a rectangle: it derives a font size from the rectangle's height and
 * the slot's line-height factor, then trims characters from the end of the text until its laid-out
 * width fits the rectangle's width. Callers set textContent, captionSlot and rect before calling
 * fitFontSize, which changes both textContent and rect in place. The two measuring methods each
 * build a fresh paint, load the typeface from the font cache by the caption's faceUrl, and take
 * letter spacing from the captionSlot field rather than from their parameter.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;


import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class WDJournalTextFontSizeCalculator {
    private static final String TAG = "WDJournalTextFontSizeCalculator";
    public String slotKey;
    public String textContent;
    public CaptionSlot captionSlot;
    public RectF rect;

    /**
     * Returns descent minus ascent from the paint's font metrics, which is the full line height
     * because ascent is negative.
     */
    public final float getFontHeight(float fontSize, CaptionSlot captionInfo) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (this.captionSlot != null) {
            paint.setLetterSpacing(this.captionSlot.verticalPadding);
        }

        if (captionInfo != null) {
            Typeface typeface = MDFontCacheManager.getInstance().loadTypefaceFromUrl(captionInfo.faceUrl);
            paint.setTypeface(typeface);
        } else {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "getFontHeight--->captionInfo==null!");
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Wraps the trimmed text at the rectangle's width and adds up the widths of all laid-out
     * lines, so the sum roughly gives the width the text would need on a single line.
     */
    public final float getFontWidth(float fontSize, CaptionSlot captionInfo) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        if (this.captionSlot != null) {
            paint.setLetterSpacing(this.captionSlot.verticalPadding);
        }

        if (captionInfo != null) {
            Typeface typeface = MDFontCacheManager.getInstance().loadTypefaceFromUrl(captionInfo.faceUrl);
            paint.setTypeface(typeface);
        } else {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "getFontWidth--->captionInfo==null!");
        }

        // textContent and rect must be set here, since neither is checked for null.
        String text = this.textContent.trim();
        float maxWidth = this.rect.width();
        if (TextUtils.isEmpty(text)) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "doGetFontWidth--->text==null!");
            // Blank text measures as zero, which also ends the trimming loop in fitFontSize.
            return 0;
        }

        // Line spacing multiplier 1.0, no extra spacing and no font padding, so the layout matches
        // the plain metrics.
        DynamicLayout layout = new DynamicLayout(text, paint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float width = 0;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            float tmp = layout.getLineWidth(i);
            width = width + tmp;
        }

        return width;
    }

    public static class TextFontParam {
        public String text;
        public float fontSize;
        public float scale;
    }

    /**
     * The empty-text and empty-slotKey checks only log, so the method carries on with whatever is
     * set; captionSlot must not be null, since its lineHeight is read unguarded.
     */
    public final TextFontParam fitFontSize() {
        if (TextUtils.isEmpty(this.textContent)) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "run--->textContent = null!");
        }
        if (TextUtils.isEmpty(this.slotKey)) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e(TAG, "run--->slotKey = null!");
        }

        com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator.TextFontParam ret = new com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator.TextFontParam();
        ret.text = this.textContent;

        RectF textSize = null;
        CaptionSlot captionInfo = this.captionSlot;

        // Grows rect in place by 2 wide and 8 high, so each call enlarges it again.
        rect.right = rect.right + 2;
        rect.bottom = rect.bottom + 8;

        final float stepSize = 10;
        float lh = captionInfo.lineHeight;
        // A line height within 0.01 of zero counts as unset.
        if (Math.abs(lh - 0.0F) < 0.01F) {
            // use a default line height when none is set
            lh = 0.73394495F;
        }
        // Font height scales about linearly with size, so measuring once at size 10 gives the size
        // whose height matches the target; for a rect 100 high, lh 0.73394495 and a height of 11.7
        // at size 10, fontSize = 100 * 0.73394495 * 10 / 11.7 ≈ 62.7.
        float fontSize = rect.height() * lh * stepSize / getFontHeight(stepSize, captionInfo);

        textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));

        // The font size stays fixed from here on; only the text is shortened to fit this width.
        float insideWidth = rect.width() - 0;
        int i = 0;
        // the first pass only measures; later passes cut the text from its end
        boolean needCut = false;
        do {
            if (needCut) {
                if (this.textContent.isEmpty()) {
                    break;
                }

                String last2 = null;
                // With a single character left, charAt(length - 2) throws, the exception is
                // logged, last2 stays null and one character is removed.
                try {
                    last2 = String.valueOf(new char[]{
                            this.textContent.charAt(this.textContent.length() - 2),
                            this.textContent.charAt(this.textContent.length() - 1)});
                } catch (Exception e) {
                    com.alnoro.wrenda.commonlibrary.tools.LoggerUtil.logException("exception:", e);
                }

                // When the last two chars form an emoji, such as a surrogate pair, both are
                // dropped together so no half character is left behind.
                if (!TextUtils.isEmpty(last2) && com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil.isEmojiString(last2)) {
                    this.textContent = this.textContent.substring(0, this.textContent.length() - 2);
                } else {
                    this.textContent = this.textContent.substring(0, this.textContent.length() - 1);
                }
            } else {
                needCut = true;
            }
            textSize = new RectF(0, 0, getFontWidth(fontSize, captionInfo), getFontHeight(fontSize, captionInfo));
            i += 1;
            // Caps the loop at 1000 passes, which bounds the work on very long text.
            if (i > 1000) {
                Log.d(TAG, "break 2!");
                break;
            }
        } while (textSize.width() > insideWidth + 0.01F);

        ret.text = this.textContent;
        ret.fontSize = fontSize;
        // Scale is always 1.0; fitting is done by trimming the text, not by scaling.
        ret.scale = 1.0F;
        Log.d(TAG, "fontSize = " + ret.fontSize + ", text = " + this.textContent);
        Log.d(TAG, "textSize = " + textSize);
        return ret;
    }
}
