/*
 * Draws one line of text itself in onDraw, using fields that the setters fill in. Each visual
 * setter stores its value and calls invalidate, so the next draw picks it up. onLayout must run
 * first to size the content area: the view minus Constants.inset on each side. onDraw then
 * configures the text paint and may ellipsize the string to fit. It picks a center x and a
 * baseline from the alignment code, shifts them by the inset and offsets, and draws. When
 * borderValidate is set, it also strokes a box centered in the view.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalrolix.screens.mydeals.Constants;
import com.zalrolix.screens.mydeals.upsell.MDFont;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;

public class MyTextView extends AppCompatTextView {

    public Paint fillPaint;
    public Paint borderPaint;
    public TextPaint textPaint;
    /**
     * Scratch rectangle reused on each draw: getTextBounds fills it with the shown text's bounds,
     * then it is overwritten with the border box, so no Rect is allocated per frame.
     */
    public final Rect textBounds = new Rect();
    /**
     * Size inside the inset on every side, written by onLayout; onDraw positions text within this
     * area.
     */
    public int contentWidth;
    public int contentHeight;

    public MDFont font;
    public CaptionSlot slot;

    public float textSize;
    public int textAlign;
    public int textColor;
    public String text;  // string to draw
    public Typeface typeface;
    public TextUtils.TruncateAt ellipsize;

    public boolean borderValidate;

    /**
     * Last computed center x of the text line and its baseline y, in content coordinates before
     * inset and offsets are added.
     */
    public float drawX;
    public float drawY;

    public float textOffsetLeft;
    public float textOffsetTop;

    public Paint.FontMetrics fontMetrics;


    private void initPaints() {
        setIncludeFontPadding(false);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // CENTER makes drawText treat x as the middle of the line, which is why onDraw computes
        // drawX as a center point; 4352 is 0x1000|0x100, so text starts horizontally centered with
        // the vertically centered baseline.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textAlign = 4352;
        textColor = Color.BLACK;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.RED);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFFEB2223);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyTextView(Context context) {
        super(context, null);
        initPaints();
    }

    //region Getter Functions ===============================================================================================================

    public MDFont getFont () {return this.font;}

    @Override
    public String getText() { return this.text; }

    public CaptionSlot getSlot () {return this.slot;}

    @Override
    public float getTextSize() {
        return this.textSize;
    }

    //endregion
    //region Setter Functions ===============================================================================================================

    public void setTopOffset(float paddingTop) {
    }
    public void setTextOffset_Left(int offset_Left) {
        this.textOffsetLeft = offset_Left;
    }
    public void setFont(MDFont font) {
        this.font = font;
    }
    public void setSlot(CaptionSlot slot) {
        this.slot = slot;
    }
    public void setText(String text) {
        this.text = text;
        this.invalidate();
    }
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        this.ellipsize = where;
        this.invalidate();
    }

    public void setBorderValidate(boolean validate) {
        this.borderValidate = validate;
        this.invalidate();
    }

    public void setBorderColor(String color){
        if(TextUtils.isEmpty(color)) return;
        int border_color = Color.parseColor(color);
        this.borderPaint.setColor(border_color);
        this.invalidate();
    }

    @Override
    public void setTypeface(Typeface tf) {
        this.typeface = tf;
        this.invalidate();
    }

    /**
     * Set text alignment. The value combines a horizontal part
     * (0x1 left, 0x10 right, 0x1000 center) with a vertical part
     * (0x100, 0x10000 top, 0x100000 bottom).
     * @param align text align
     */
    public void setTextAlign(int align) {
        this.textAlign = align;
        this.invalidate();
    }

    /**
     * Only this variant also forwards to the base view; the size is converted to pixels from the
     * unit, as onDraw gives textSize to the paint as pixels.
     */
    @Override
    public final void setTextSize(int unit, float size) {
        // Converts to pixels once, e.g. 14 sp at a scaled density of 2 gives 28 px, which onDraw
        // hands straight to the paint.
        this.textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        this.invalidate();
    }

    @Override
    public void setTextSize(float size) {
        // Stored as given and used as pixels by onDraw, with no unit conversion and no call to the
        // base view.
        this.textSize = size;
        this.invalidate();
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        this.invalidate();
    }

    //endregion

    /**
     * Override onLayout() for measuring CONTENT size
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the current view size, so the content area is ready before the next onDraw.
        contentWidth = (int) (getWidth() - Constants.inset * 2);
        contentHeight = (int) (getHeight() - Constants.inset * 2);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Override onDraw()
     * Handles text drawing.
     * @param canvas Canvas passed by system
     */
    @Override
    public final void onDraw(Canvas canvas) {
        String shown = text;
        // With null or empty text, no text is drawn, but the border below can still be drawn.
        if (!TextUtils.isEmpty(text)) {
            if (textPaint != null && slot != null) {
                textPaint.setLetterSpacing(slot.verticalPadding);
            }

            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);

            fontMetrics = textPaint.getFontMetrics();

            if (ellipsize != null) {
                // Truncation width leaves room for the left offset; if the text already fits,
                // TextUtils.ellipsize returns it unchanged.
                int ellipsizeWidth = (int) (contentWidth - textOffsetLeft);
                // The shortened string is only drawn; the stored text stays whole.
                shown = TextUtils.ellipsize(text, textPaint, ellipsizeWidth, ellipsize).toString();
            }

            float textWidth = textPaint.measureText(shown);

            float contentHeightF = contentHeight;
            // Baseline that centers the ascent-to-descent box, e.g. ascent -20, descent 5,
            // contentHeight 100 gives 12.5 + 45 = 57.5, so the glyphs span 37.5 to 62.5 around 50.
            float middleTextY = (fontMetrics.descent - fontMetrics.ascent) / 2.0f + (contentHeightF / 2.0f - fontMetrics.descent);
            // Each case is one horizontal bit ORed with one vertical bit. Any other value matches
            // no case, so drawX and drawY keep what the previous draw left, 0 before the first.
            switch (textAlign) {
                case 257:
                    // Left: with textWidth 60, drawX is 30, so the centered line spans 0 to 60.
                    drawX = textWidth / 2f;
                    drawY = middleTextY;
                    break;
                case 272:
                    // Right: with contentWidth 200 and textWidth 60, drawX is 170, so the line
                    // spans 140 to 200.
                    drawX = contentWidth - textWidth / 2f;
                    drawY = middleTextY;
                    break;
                case 4352:
                    drawX = contentWidth / 2f;
                    drawY = middleTextY;
                    break;
                case 65537:
                    drawX = textWidth / 2f;
                    // Top: a baseline at -ascent puts the ascent line on the content's top edge.
                    drawY = -fontMetrics.ascent;
                    break;
                case 65552:
                    drawX = contentWidth - textWidth / 2f;
                    drawY = -fontMetrics.ascent;
                    break;
                case 69632:
                    drawX = contentWidth / 2f;
                    drawY = -fontMetrics.ascent;
                    break;
                case 1048577:
                    drawX = textWidth / 2f;
                    // Bottom: the lowest extent of the font rests on the content's bottom edge.
                    drawY = contentHeightF - fontMetrics.bottom;
                    break;
                case 1048592:
                    drawX = contentWidth - textWidth / 2f;
                    drawY = contentHeightF - fontMetrics.bottom;
                    break;
                case 1052672:
                    drawX = contentWidth / 2f;
                    drawY = contentHeightF - fontMetrics.bottom;
                    break;
            }

            // Moves from content coordinates to view coordinates by adding the inset and the
            // caller's offsets.
            float x = drawX + Constants.inset + textOffsetLeft;
            float baseline = drawY - textOffsetTop + Constants.inset;

            canvas.drawText(shown, x, baseline, textPaint);
        }

        if (borderValidate) {
            int viewHeight = getHeight();
            int viewWidth = getWidth();
            int boundsWidth;
            int boundsHeight;

            if (TextUtils.isEmpty(text)) {
                // Empty text still gets a placeholder box, e.g. a 400 by 100 view gives 100 by 50,
                // placed at left 150 and top 25.
                boundsWidth = viewWidth / 4;
                boundsHeight = viewHeight / 2;
            } else {
                textPaint.getTextBounds(shown, 0, shown.length(), textBounds);
                // Pads the measured glyph bounds by one inset in each dimension.
                boundsWidth = (int) (textBounds.width() + Constants.inset);
                boundsHeight = (int) (textBounds.height() + Constants.inset);
            }

            // Centers the box in the whole view, whatever textAlign is.
            int bdLeft = (viewWidth - boundsWidth) / 2;
            int bdTop = (viewHeight - boundsHeight) / 2;

            textBounds.left = bdLeft;
            textBounds.top = bdTop;
            textBounds.right = bdLeft + boundsWidth;
            textBounds.bottom = bdTop + boundsHeight;

            canvas.drawRect(textBounds, borderPaint);
        }
        // Runs after the custom text and border, so anything the base view draws lands on top.
        super.onDraw(canvas);
    }

    public static class DisplayParams {

    }

    public static class DisplayUtil {
    }


}
