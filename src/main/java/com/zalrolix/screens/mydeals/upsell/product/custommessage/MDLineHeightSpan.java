/*
 * Gives each line the span covers a fixed height, placing the descent at the bottom bound of a
 * sample string drawn with the edit text's current paint.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.widget.EditText;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

/**
 * Line height span, set line height of a single line.
 *
 */
public class MDLineHeightSpan extends MetricAffectingSpan implements LineHeightSpan {
    public int lineHeight;
    public final EditText editText;
    /**
     * The font's sample text, or a fixed built-in string when no font is given; only its bottom
     * bound is used.
     */
    public String sampleText;

    public MDLineHeightSpan(EditText editText, int lineHeight, WDFont font) {

        this.editText = editText;
        this.lineHeight = lineHeight;

        if (null != font) {
            sampleText = font.getSampleText();
        } else {
            sampleText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你";
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end,
                             int spanstartv, int v,
                             Paint.FontMetricsInt fm) {

        // get text bounds
        Paint textPaint = editText.getPaint();
        int descent = 0;
        Rect bounds = new Rect();

        // Measured again on every call with the edit text's paint, so the descent follows its
        // current text size and typeface.
        textPaint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
        descent = bounds.bottom;

        // descent is the sample text's bottom bound, ascent leaves lineHeight above it
        fm.descent = descent;
        fm.ascent = descent - lineHeight;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
    }
}
