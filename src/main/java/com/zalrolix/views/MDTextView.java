/*
 * MDTextView draws its own text instead of using TextView's rendering. Each onDraw applies the
 * stored typeface, size, color and letter spacing to a private TextPaint, finds a baseline from a
 * reference string's bounds and the slot height, then draws either the whole text or the pieces
 * cut at the lineBreaks offsets. For every line, computeLineX returns the x position and also sets
 * the paint alignment, the Layout alignment and canvasTranslateX, so it has to run before each
 * line is drawn. Lines go through drawPlainLine, which calls Canvas.drawText, or through
 * drawEmojiLine, which builds a DynamicLayout, when hasEmoji is set. Setters mostly store a value
 * and invalidate, and super.onDraw runs after the custom drawing.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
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
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public class MDTextView extends AppCompatTextView {
    /**
     * Text that onDraw renders, held here rather than in TextView; during a draw with ellipsize
     * set it is swapped for an ellipsized String and put back afterwards.
     */
    public CharSequence text;
    /**
     * String whose bounds give the ascent and descent used for the baseline; when null at draw
     * time it is filled from the font's sample text or the built-in character string.
     */
    public String refText;
    // alignment flags: 0x1 left, 0x1000 center, 0x10 right (horizontal);
    // 0x10000 top, 0x100 center, 0x100000 bottom (vertical)
    public int textAlign;
    /**
     * ARGB color copied into textPaint on every draw; initView sets opaque black.
     */
    public int textColor;
    public float textSize;
    public float myLetterSpacing = 0;
    /**
     * Fallback line width for computeLineX when lineWidths has no entry for the line; it only
     * matters for custom paint alignment with a width above 0.
     */
    public float textTotalWidth = 0;
    /**
     * When above 0, onDraw centres a block of this height in the slot instead of centring the
     * reference text bounds.
     */
    public float textTotalHeight;

    /**
     * Vertical step between lines in pixels; both draw methods multiply it by the line index.
     */
    public float lineHeight;
    /**
     * Added to the slot's lineSpacing, and the sum is multiplied by lineHeight, so it acts as a
     * fraction of the line height rather than as pixels.
     */
    public float fontLineSpace;
    public Typeface typeface;
    public TextUtils.TruncateAt ellipsize;
    /**
     * x passed to drawText; it is a left edge, centre or right edge depending on the paint
     * alignment that computeLineX set just before.
     */
    public float textStartX;
    /**
     * Horizontal canvas shift used only by drawEmojiLine, where the DynamicLayout spans the full
     * measured width and places the line itself.
     */
    public float canvasTranslateX = 0;
    /**
     * Baseline of the first line, recomputed on every draw; later lines are offset from it.
     */
    public float baselineY;
    public TextPaint textPaint;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * When true and a line width above 0 is known, left and right lines keep a CENTER paint and
     * are placed at the line's centre instead of switching the paint alignment.
     */
    public boolean customPaintAlign = false;

    public float newlineWidth = 0;

    public boolean multiLine = false;
    /**
     * Exclusive end offsets of each line in text; text after the last offset becomes one extra
     * line, so "abcdefgh" with [3, 6] draws "abc", "def" and "gh".
     */
    public ArrayList<Integer> lineBreaks = new ArrayList<>();
    /**
     * Per-line widths indexed like lineBreaks and read by computeLineX for custom paint alignment.
     */
    public ArrayList<Integer> lineWidths = new ArrayList<>();

    /**
     * Horizontal inset added to the view padding on the aligned side in computeLineX.
     */
    public float textSlotPadding = MDMultiBaseCaption.SPACING;
    /**
     * Content width (width minus horizontal padding) stored in onLayout and used as the ellipsize
     * width.
     */
    public int layoutWidth;
    /**
     * Inset added below the top padding and above the bottom padding when the baseline is
     * computed.
     */
    public float textSlotVerticalPadding = 0.f;

    /**
     * When true, left-aligned lines lose trailing whitespace and right-aligned lines lose leading
     * whitespace; centred lines are left as they are.
     */
    public boolean trimForMultiline = false;

    /**
     * When true, the measured view height is the slot height; otherwise it is built from
     * slotHeight, the slot's vertical padding and lineHeight.
     */
    public boolean fixHeightSlot = false;

    public final RectF debugRect = new RectF();
    public float slotHeight;

    public WDFont wdFont;

    public RichCaptionSlot slot;
    public boolean drawDebugLine = false;

    public float fontSpacing = 0;
    /**
     * Ascent of the reference text; drawEmojiLine subtracts it from the baseline to get the line
     * top, because a Layout draws downward from its top.
     */
    public float textTopInset;
    public float scaleRatio = 1;
    /**
     * Selects the DynamicLayout path, which keeps spans; the plain path turns each line into a
     * String.
     */
    public boolean hasEmoji = false;

    public MDTextView(Context context) {
        super(context, null);
        initView();
    }

    public MDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MDTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Disables font padding and sets up an anti-aliased centred paint, with the flags defaulting
     * to horizontal and vertical centre.
     */
    public final void initView() {
        this.setIncludeFontPadding(false);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textAlign = 0x1000 | 0x100;
        textColor = 0xff000000;

        // Note If a line ends exactly at a  \n, just this empty line,
        // will be indented as if the newline had not been present.
        newlineWidth = textPaint.measureText("\n");
        drawDebugLine = false;
    }

    /**
     * Checks the horizontal flags in the order left, centre, right and uses the first one set;
     * with none set the paint stays CENTER at half the measured width. Example with width 300,
     * left padding 10 and slot padding 8: plain left gives x = 18 with a LEFT paint, and custom
     * alignment with a line width of 100 gives x = 50 + 18 = 68 with a CENTER paint.
     */
    public final float computeLineX(int lineIndex, CharSequence lineStr) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        float lineX = getMeasuredWidth() / 2.f;
        float lineWidth = textTotalWidth;

        if (lineWidths != null && lineWidths.size() > lineIndex) {
            lineWidth = lineWidths.get(lineIndex);
        }

        if ((textAlign & 0x1) > 0) {
            if (customPaintAlign && lineWidth > 0) {
                lineX = lineWidth / 2.f + (getPaddingLeft() + textSlotPadding);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                lineX = getPaddingLeft() + textSlotPadding;
            }
            alignment = Layout.Alignment.ALIGN_NORMAL;
            canvasTranslateX = getPaddingLeft() + textSlotPadding;
        } else if ((textAlign & 0x1000) > 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // A line that ends in "\n" moves right by half the measured newline width here, and by
            // the full width in the right-aligned case below.
            if (lineStr.toString().endsWith("\n")) {
                lineX += newlineWidth / 2;
            }
            alignment = Layout.Alignment.ALIGN_CENTER;
            canvasTranslateX = 0;
        } else if ((textAlign & 0x10) > 0) {
            if (customPaintAlign && lineWidth > 0) {
                // The paint stays CENTER, so x is the line's centre: with width 300, right padding
                // 10, slot padding 8 and line width 100, x = 300 - 50 - 10 - 8 = 232.
                lineX = getMeasuredWidth() - lineWidth / 2 - getPaddingRight() - textSlotPadding;
            } else {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                lineX = getMeasuredWidth() - getPaddingRight() - textSlotPadding;
                if (lineStr.toString().endsWith("\n")) {
                    lineX += newlineWidth;
                }
            }

            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            // A negative shift moves the ALIGN_OPPOSITE layout left so the line's end sits at the
            // right inset instead of at the view edge.
            canvasTranslateX = -(getPaddingRight() + textSlotPadding);
        }

        // The shift is wdFont.outlineWidth (the font's text_x_offset_android) times the height of the "0" glyph. It is computed
        // on every call, so it follows the current size and typeface.
        if (wdFont != null && Math.abs(wdFont.outlineWidth) > 0.0001) {
            Rect bounds = new Rect();
            textPaint.getTextBounds("0", 0, 1, bounds);
            fontSpacing = bounds.height() * wdFont.outlineWidth;
            lineX += fontSpacing;
        }

        return lineX;
    }

    /**
     * Maps the caption enums onto textAlign bits. The horizontal bit is stored first and is then
     * replaced by the combined horizontal and vertical bits. With a null hAlign, alignment is left
     * as it was, but the last call still sets textAlign to just the vertical bit, or to 0 when
     * vAlign is null too.
     */
    public final void applyAlignment(MDBaseCaption.Align hAlign, MDBaseCaption.VerticalAlign vAlign) {
        int align = 0;
        if (hAlign != null) {
            switch (hAlign) {
                case LEFT:
                    align |= 0x1;
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case CENTER:
                    align |= 0x1000;
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case RIGHT:
                    align |= 0x10;
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
            }
            setTextAlign(align);
        }
        if (vAlign != null) {
            switch (vAlign) {
                case TOP:
                    align |= 0x10000;
                    break;
                case CENTER:
                    align |= 0x100;
                    break;
                case BOTTOM:
                    align |= 0x100000;
                    break;
            }
        }
        setTextAlign(align);
    }

    public final void drawPlainLine(int lineIndex, Canvas canvas, CharSequence lineStr) {
        // The y of line i is baselineY + i * lineHeight * (1 + lineSpacing + fontLineSpace); with
        // lineHeight 40, a spacing sum of 0.3 and i = 2, that is baselineY + 24 + 80.
        float translateY = (getLineSpacing() + fontLineSpace) * lineHeight * lineIndex + (lineHeight * lineIndex + baselineY);
        canvas.drawText(String.valueOf(lineStr), textStartX, translateY, textPaint);
    }

    /**
     * Translates the canvas to the line's top and to canvasTranslateX, then lets a DynamicLayout
     * as wide as the view place the line through its Layout alignment, so textStartX is not used
     * on this path. save and restore keep the translation from affecting later lines.
     */
    public final void drawEmojiLine(int lineIndex, Canvas canvas, CharSequence lineStr) {

        Log.d("drawTextBySpan", " span_emoji  mdtextView scaleX = " + getScaleX() + " scale Y = " + getScaleY() + "  scaleRatio " + scaleRatio);

        canvas.save();
        float translateY = (getLineSpacing() + fontLineSpace) * lineHeight * lineIndex + (lineHeight * lineIndex + baselineY) - textTopInset;
        canvas.translate(canvasTranslateX, translateY);

        Log.d("drawTextBySpan", " span_emoji  lineHeight = " + lineHeight + " line = " + lineIndex
                + " translateY = " + translateY + " canvasTranslateX = " + canvasTranslateX + " lineStr = " + lineStr
                + " view width = " + getMeasuredWidth() + " canvas Width = " + canvas.getWidth() + " scaleRatio " + scaleRatio
        );

        // Works on a new SpannableString so the added line-height span, built from the paint, the
        // rounded-up line height and the font, is not attached to the passed sequence.
        if (lineStr instanceof SpannableString) {
            lineStr = new SpannableString(lineStr);
            ((SpannableString) lineStr).setSpan(new CALineHeightSpan(textPaint,
                    (int) Math.ceil(this.lineHeight), wdFont), 0, lineStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The Layout does its own horizontal alignment, so the paint has to be LEFT here whatever
        // computeLineX set.
        textPaint.setTextAlign(Paint.Align.LEFT);

        DynamicLayout sl;
        final TextPaint textPaint = this.textPaint;
        Layout.Alignment alignment = this.alignment;

        // Whitespace on the side the text is aligned to is trimmed (both sides for centre) so that
        // it cannot push the visible text away from its anchor.
        if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            lineStr = StringsKt.trimEnd(lineStr);
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            lineStr = StringsKt.trimStart(lineStr);
        } else {
            lineStr = StringsKt.trim(lineStr);
        }

        sl = DynamicLayout.Builder.obtain(lineStr, textPaint, (int) Math.ceil(getMeasuredWidth()))
                .setAlignment(alignment)
                .setIncludePad(false)
                .build();

        sl.draw(canvas);

        canvas.restore();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (drawDebugLine) {
            // just for debug
            textPaint.setStyle(Paint.Style.STROKE);
            int color = textPaint.getColor();
            textPaint.setColor(0xFFFF0000);
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float right = getWidth() - getPaddingRight();
            float bottom = getHeight() - getPaddingBottom();
            debugRect.set(left, top, right, bottom);
            canvas.drawRect(debugRect, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
        }

        // Paint state is reapplied on every draw, which is why the setters only need to store
        // values and invalidate.
        if (textPaint != null) {
            textPaint.setTypeface(typeface);

            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setLetterSpacing(myLetterSpacing);
        }

        // This replaces this.text with a plain String for this draw, so spans are dropped; the
        // stored text is restored after drawing. The width is the content width from onLayout and
        // is 0 before the first layout.
        CharSequence fullText = this.text;
        if (ellipsize != null && this.text != null) {
            this.text = TextUtils.ellipsize(this.text, textPaint, layoutWidth, ellipsize).toString();
        }

        if (this.text != null) {
            float textSlotHeight;
            if (fixHeightSlot) {
                textSlotHeight = getMeasuredHeight();
            } else {
                // Slot height is slotHeight times twice the slot's vertical padding plus one line
                // height, or just the line height when no slot is set.
                textSlotHeight = this.slot != null ? slotHeight * this.slot.verticalPadding * 2 : 0;
                textSlotHeight += lineHeight;
            }
            Rect textBounds = new Rect();

            if (refText == null) {
                refText = wdFont != null ? wdFont.sampleText
                        : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
            }

            textPaint.getTextBounds(refText, 0, refText.length(), textBounds);

            // baseline2 is the reference ascent and baseline3 its descent, both taken as positive
            // distances from the baseline.
            float baseline2 = Math.abs(textBounds.top);
            float baseline3 = Math.abs(textBounds.bottom);

            // Example with slot height 60, bounds top -30 and bottom 8 (height 38) and no padding:
            // baseline = (60 - 38) / 2 + 30 = 41.
            float baseline = getPaddingTop() + textSlotVerticalPadding + baseline2;
            // center the reference text bounds inside the slot
            baseline = (textSlotHeight - textBounds.height()) / 2 + baseline;
            // Bottom alignment puts the baseline one descent above the bottom padding and vertical
            // inset.
            float baseline4 = textSlotHeight - baseline3 - getPaddingBottom() - textSlotVerticalPadding;

            // With a known block height the block is centred instead: slot 120, block 80 and
            // ascent 30 give 20 + 30 = 50, and the bottom case gives 120 - 80 + 30 = 70; top
            // padding is not added here.
            if (textTotalHeight > 0) {
                float diffH = textSlotHeight - textTotalHeight;

                diffH = diffH > 0 ? diffH : 0;
                baseline = diffH / 2 + baseline2;

                baseline4 = textSlotHeight - getPaddingBottom() - textTotalHeight > 0 ? textSlotHeight - getPaddingBottom() - textTotalHeight + baseline2 : baseline;
            }

            baselineY = baseline;
            textTopInset = baseline2;

            // adjust baseline if needed
            if ((textAlign & 0x10000) > 0) {
                // For top alignment with a known block height, the first baseline sits one ascent
                // below the top padding; otherwise the centred value is kept.
                if (textTotalHeight > 0) {
                    baselineY = baseline2 + getPaddingTop();
                } else {
                    baselineY = baseline;
                }
            } else if ((textAlign & 0x100) > 0) {
                baselineY = baseline;
            } else if ((textAlign & 0x100000) > 0) {
                baselineY = baseline4;
            }

            // Start x for the single-line path; the multi-line loop recomputes it for every line.
            textStartX = computeLineX(0, text);
        }
        if (this.text != null && lineBreaks != null && !lineBreaks.isEmpty()) {
            int lastIdx = 0;
            for (int idx = 0; idx < lineBreaks.size(); idx++) {
                int width = lineBreaks.get(idx);
                // Offsets past the end are clamped so subSequence cannot run beyond the text.
                if (width > this.text.length()) {
                    width = this.text.length();
                }
                CharSequence lineStr = this.text.subSequence(lastIdx, width);
                if (trimForMultiline && !TextUtils.isEmpty(lineStr)) {
                    if ((textAlign & 0x1) > 0) {
                        lineStr = StringsKt.trimEnd(lineStr);
                    } else if ((textAlign & 0x10) > 0) {
                        lineStr = StringsKt.trimStart(lineStr);
                    }
                }

                if (hasEmoji) {
                    textStartX = computeLineX(idx, lineStr);
                    drawEmojiLine(idx, canvas, lineStr);
                } else {
                    // The plain path drops spans and always trims trailing whitespace before the x
                    // position is computed from the trimmed line.
                    lineStr = StringsKt.trimEnd((CharSequence) lineStr.toString());
                    textStartX = computeLineX(idx, lineStr);
                    drawPlainLine(idx, canvas, lineStr);
                }

                // After the last break, any remaining text is drawn as one more line at index idx
                // + 1; unlike the plain lines above, it is not put through the String and trimEnd
                // step.
                if (idx == lineBreaks.size() - 1 && width < this.text.length()) {
                    CharSequence lastLine = this.text.subSequence(width, this.text.length());

                    if (trimForMultiline && !TextUtils.isEmpty(lastLine)) {
                        if ((textAlign & 0x1) > 0) {
                            lastLine = StringsKt.trimEnd(lastLine);
                        } else if ((textAlign & 0x10) > 0) {
                            lastLine = StringsKt.trimStart(lastLine);
                        }
                    }

                    if (hasEmoji) {
                        textStartX = computeLineX(idx + 1, lastLine);
                        drawEmojiLine(idx + 1, canvas, lastLine);
                    } else {
                        textStartX = computeLineX(idx + 1, lastLine);
                        drawPlainLine(idx + 1, canvas, lastLine);
                    }
                }
                // The next line starts where this one ended, using the clamped offset.
                lastIdx = width;
            }
        } else if (this.text != null) {
            if (hasEmoji) {
                textStartX = computeLineX(0, this.text);
                drawEmojiLine(0, canvas, this.text);
            } else {
                // Single plain line: uses the baseline and start x computed above, with no line
                // offset.
                canvas.drawText(this.text.toString(), textStartX, baselineY, textPaint);
            }
        }

        // Restores the stored text so ellipsizing applies only to this draw.
        this.text = fullText;
        super.onDraw(canvas);
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content width that onDraw uses as the ellipsize limit.
        layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        getHeight();
        getPaddingTop();
        getPaddingBottom();
        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public String getText() {

        // Returns a String form of the stored text, so spans are not part of the result.
        return text == null ? null : String.valueOf(text);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setSpannableText(CharSequence text) {
        this.text = text;
        invalidate();
    }

    @Override
    public void setLineHeight(int lineHeight) {
        // The value is stored for custom drawing even when 0 or negative; only positive values are
        // passed on to TextView.
        this.lineHeight = lineHeight;
        if (lineHeight > 0) {
            super.setLineHeight(lineHeight);
        }
    }

    public void setLineHeight(float height) {
        lineHeight = height;
        if (lineHeight > 0) {
            // TextView takes an int, so the value is rounded there, while the float is kept for
            // drawing.
            super.setLineHeight(Math.round(lineHeight));
        }
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public final void setTextSize(int unit, float textSize) {
        // Converts to pixels with the display metrics, for example 14 sp at a scale of 2 gives 28
        // px; TextView's own size is not changed.
        this.textSize = TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics());
        invalidate();
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * Only stores the flag; the next draw that runs computeLineX picks it up.
     */
    public void setUseCustomPaintAlign(boolean paintShaderAlign) {
        this.customPaintAlign = paintShaderAlign;
    }

    /**
     * Built-in fonts keep the current typeface. A null font resets the reference text and the
     * typeface.
     */
    public void setWdFont(WDFont wdFont) {
        this.wdFont = wdFont;
        if (wdFont != null) {
            refText = wdFont.sampleText;
            if (!wdFont.systemDefault) {
                this.typeface = wdFont.getTypeface();
            }
        } else {
            refText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
            this.typeface = null;

        }
        invalidate();
    }

    public float getFontLineSpace() {
        return fontLineSpace;
    }

    public void setFontLineSpace(float spacing) {
        fontLineSpace = spacing;
    }

    public float getMyLetterSpacing() {
        return myLetterSpacing;
    }

    public void setMyLetterSpacing(float letterSpacing) {
        this.myLetterSpacing = letterSpacing;
        invalidate();
    }

    public float getTextTotalWidth() {
        return textTotalWidth;
    }

    public void setTextTotalWidth(float totalWidth) {
        this.textTotalWidth = totalWidth;
    }

    public float getTextTotalHeight() {
        return textTotalHeight;
    }

    public void setTextTotalHeight(float totalHeight) {
        this.textTotalHeight = totalHeight;
    }

    public void setMultiLine(boolean isMultiLine) {

        this.multiLine = isMultiLine;
    }


    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        super.setEllipsize(ellipsize);
        invalidate();
    }


    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        this.lineBreaks = lineBreaks;
    }

    public ArrayList<Integer> getLineBreaks() {
        return lineBreaks;
    }

    public void setLineWidths(ArrayList<Integer> lineWidths) {
        this.lineWidths = lineWidths;
    }

    public void setTextSlotPadding(float padding) {
        this.textSlotPadding = padding;
    }

    public void setTextSlotVerticalPadding(float padding) {
        this.textSlotVerticalPadding = padding;
    }

    public void setTrimForMultiline(boolean trimForMultiline) {
        this.trimForMultiline = trimForMultiline;
    }

    public void setFixHeightSlot(boolean fixHeightSlot) {
        this.fixHeightSlot = fixHeightSlot;
    }

    public void setDrawDebugLine(boolean drawDebugLine) {
        this.drawDebugLine = drawDebugLine;
    }

    public void setSlotHeight(float slotHeight) {
        this.slotHeight = slotHeight;
    }

    public WDFont getWdFont() {
        return wdFont;
    }

    public RichCaptionSlot getSlot() {
        return slot;
    }

    /**
     * Copies the slot's multiline flag, so slot must not be null here; getLineSpacing and the
     * slot-height calculation read this slot.
     */
    public void setSlot(RichCaptionSlot slot) {
        this.slot = slot;
        this.multiLine = slot.isMultiLine();
    }

    /**
     * Line spacing is read from the slot on every call and is 0 without one.
     */
    public float getLineSpacing() {
        return this.slot != null ? this.slot.lineSpacing : 0;
    }

    public float getTextLineHeight() {
        return lineHeight;
    }

    /**
     * Returns the font's sample text or the built-in string, without reading the refText field.
     */
    public String getRefText() {
        return wdFont != null ? wdFont.sampleText
                : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
    }

    public void setHasEmoji(boolean hasEmoji) {
        this.hasEmoji = hasEmoji;
    }

}
