package com.zalrolix.views;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

/**
 * Sets every line of a text drawn with textPaint to lineHeight. The font's sample text sets the
 * descent, as MDLineHeightSpan does for an EditText.
 */
public class CALineHeightSpan implements LineHeightSpan {
    public final TextPaint textPaint;
    public final int lineHeight;
    public final String sampleText;

    public CALineHeightSpan(TextPaint textPaint, int lineHeight, WDFont font) {
        this.textPaint = textPaint;
        this.lineHeight = lineHeight;
        this.sampleText = font != null ? font.getSampleText()
                : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你";
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        fm.descent = bounds.bottom;
        fm.ascent = bounds.bottom - lineHeight;
    }
}
