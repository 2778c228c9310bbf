/*
 * Small numeric helpers for fitting one rectangle centered inside another, formatting a float with
 * fixed two-decimal text, and rounding floats and doubles through a BigDecimal built from their
 * decimal string, so half-up rounding acts on the printed digits.
 */
package com.alnoro.wrenda.commonlibrary.tools.math;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MathUtil {
    /**
     * Returns an empty RectF if either argument is null. The first rect is only shrunk, never
     * enlarged: a 200x100 rect in a 100x100 container centered at (50,50) gets scale 0.5 and
     * becomes (0,25,100,75).
     */
    public static RectF centerRectInContainer(RectF rectf1, RectF rect2) {
        if (rectf1 == null || rect2 == null) return new RectF();
        float fWidth = rectf1.width();
        float fHeight = rectf1.height();
        float x = rect2.centerX();
        float y = rect2.centerY();
        // scale if necessary to fit
        float fScale = Math.min(rect2.width() / fWidth, rect2.height() / fHeight);
        if (fScale < 1) {
            fWidth *= fScale;
            fHeight *= fScale;
        }

        // create the result rect
        return new RectF(x - fWidth / 2, y - fHeight / 2, x - fWidth / 2 + fWidth, y - fHeight / 2 + fHeight);
    }

    /**
     * Format a float value to string with 2 digits after the decimal point
     */
    public static String formatValue2Digits(float val) {
        // US symbols force '.' as the decimal separator, and grouping is off, so 1234.5f gives
        // "1234.50" in any default locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(val);
    }

    public static int mathRound2Int(float x) {
        return Math.round(x);
    }

    /**
     * 四舍五入
     *
     * @param scale 精确的小数点位数
     */
    public static float mathRound2Scale(float x, int scale) {
        try {
            // String.valueOf keeps the short printed form, so 2.675f rounds to 2.68 at scale 2.
            // NaN or infinite input makes the constructor throw, and the catch then returns x
            // unchanged.
            BigDecimal bd = new BigDecimal(String.valueOf(x));
            bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
            return bd.floatValue();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return x;
    }

    public static double round(double value, int places, RoundingMode roundingMode) {
        // Unlike mathRound2Scale, a NaN or infinite value throws NumberFormatException to the
        // caller.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(places, roundingMode);
        return bigDecimal.doubleValue();
    }

    public static double round2DecimalPlaces(double value) {
        return round(value, 2, RoundingMode.HALF_UP);
    }

    public static double round4DecimalPlaces(double value) {
        return round(value, 4, RoundingMode.HALF_UP);
    }
}
