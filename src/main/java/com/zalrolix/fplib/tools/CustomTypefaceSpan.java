/*
 * Span that swaps in one fixed typeface on both the draw and measure passes, so text is measured
 * with the same face it is drawn with.
 */
package com.zalrolix.fplib.tools;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/*
 * Applies a custom typeface, faking bold/italic styles that the typeface itself lacks.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static void applyTypeface(TextPaint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        try {
            // Styles the old paint had but the new face lacks are emulated; e.g. old BOLD_ITALIC
            // (3) with tf ITALIC (2) gives 3 & ~2 = 1, so only fake bold is set.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
        } catch (Exception e) {
            // do nothing
        }
        paint.setTypeface(tf);
    }
}
