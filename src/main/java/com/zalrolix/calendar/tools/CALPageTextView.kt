/*
 * Text view that feeds its own line spacing and reference text to the base view through overrides,
 * and mirrors shadow settings onto the paint returned by getPaint.
 */
package com.zalrolix.calendar.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SizeF
import com.zalrolix.views.MDTextView

class CALPageTextView(paramContext: Context, paramAttributeSet: AttributeSet?) : MDTextView(paramContext,paramAttributeSet) {

    var pageSize: SizeF? = null;
    var foilPaintStrategy: FoilPaintStrategy? = null;

    /**
     * Returned by getLineSpacing in place of the base value; it stays 0 until a caller assigns it.
     */
    var myLineSpacing = 0.0f;

    fun getMyPaint(): TextPaint? {
//        @see TextView
        val paint = getPaint()
        return paint;
    }



    override fun getLineSpacing(): Float {
        return myLineSpacing;
    }


    /**
     * Mutable reference string returned by getRefText, covering Latin letters, digits and one CJK
     * character.
     */
    var wdRfText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你";

    override fun getRefText(): String {
        return wdRfText
    }

    override fun setShadowLayer(radius: Float, dx: Float, dy: Float, color: Int) {
        super.setShadowLayer(radius, dx, dy, color)
        val paint = getPaint()
        if (null != paint) {
            paint.setShadowLayer(radius, dx, dy, color)
        }
    }

    /**
     * Foil handling runs only when foilPaintStrategy is set and both dimensions are positive; the
     * base size handling runs afterward in every case.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (null != foilPaintStrategy) { // For Style Foil
            val paint: Paint = getPaint()
            if (w > 0 && h > 0) {
                var bitmap: Bitmap? = null;
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);

                paint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }
}
