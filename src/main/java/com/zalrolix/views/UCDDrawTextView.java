/*
 * Draws caption text itself instead of through TextView's own text handling. The text, size,
 * color, typeface and layout hints are kept in fields and painted in onDraw with a private
 * TextPaint. Callers supply line break offsets, per-line widths and bounds, and the total text
 * size. onDraw computes a baseline from the bounds of a reference sample string and the vertical
 * align flags. For each line, computeLineX then picks the x position, paint alignment and layout
 * alignment. Plain lines go through Canvas.drawText, while with hasEmoji set each line is laid out
 * by drawSpannedLine. An ellipsis, if set, replaces the text only for the length of one draw.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public class UCDDrawTextView extends AppCompatTextView {

    public boolean drawDebugLine = false;
    /**
     * The view's own copy of the text, which onDraw paints.
     */
    public CharSequence text;
    public TextPaint textPaint;
    /**
     * Bit flags. 0x1 left, 0x1000 horizontal center and 0x10 right are checked in that order;
     * 0x10000 top, 0x100 vertical center and 0x100000 bottom pick the baseline.
     */
    public int textAlign;
    public float textStartX;
    public int textColor;
    public TextUtils.TruncateAt ellipsizeMode;
    /**
     * String measured for ascent and descent; filled in lazily by onDraw when null.
     */
    public String refText;
    public Typeface typeface;
    public float textSize;
    /**
     * Added to the slot's line spacing ratio in getLineSpacePixel.
     */
    public float fontLineSpace;
    public float textLineHeight;
    public float slotHeight;
    /**
     * Baseline of the first line, recomputed on every draw.
     */
    public float baselineY;

    // 计算baseline用
    public float textTotalHeight;
    public WDFont wdFont; // 字体models
    public RichCaptionSlot slot;
    /**
     * Distance from the top of the reference bounds to the baseline. drawSpannedLine subtracts it
     * because a layout draws from its top.
     */
    public float ascentOffset;
    public float textTotalWidth = 0; //标题原始宽度
    public float adjustment = 0; //字符偏移值
    public ArrayList lineBreaks = new ArrayList<>(); //每行的结束位置
    public ArrayList lineWidths = new ArrayList<>(); //每行的宽度
    public float scaleRatio = 1.0f; //当前View的缩放比例
    public float slotPadding = MDMultiBaseCaption.SPACING;//title左右内边距
    /**
     * Per-line bounds read in computeLineX, indexed like lineWidths.
     */
    public List lineBounds = new ArrayList<>();
    public boolean fixHeightSlot = false; // 为true时以View测量高度作为文本区域高度
    /**
     * Set by computeLineX and used only as the horizontal canvas shift in drawSpannedLine.
     */
    public float canvasTranslateX = 0;
    /**
     * Layout alignment for drawSpannedLine, set by computeLineX to match the horizontal flag.
     */
    public Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    public int layoutWidth; //ellipsize 最大宽度
    public boolean useCustomPaintAlign = false;
    public float letterSpacing = 0f;
    /**
     * Measured once in initPaint at the paint's default size, so it does not follow later size
     * changes.
     */
    public float newlineWidth = 0;
    public boolean trimForMultiline = false;
    public float slotVerticalPadding = 0;

    public final RectF debugRect = new RectF();
    /**
     * Last horizontal font correction computed by computeLineX.
     */
    public float fontOffset = 0;
    public boolean hasEmoji = false;

    public UCDDrawTextView(Context context) {
        super(context, null);
        initPaint();
    }

    public UCDDrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public UCDDrawTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setSlot(RichCaptionSlot slot) {
        this.slot = slot;
    }

    public void setAdjustment(float val) {
        adjustment = val;
    }

    public float getAdjustment() {
        return adjustment;
    }

    /**
     * Called by every constructor. onDraw and computeLineX rely on textPaint, so this must run
     * before any draw.
     */
    public final void initPaint() {

        setIncludeFontPadding(false);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);
        // 水平居中 | 垂直居中
        textAlign = 0x1100;

        textColor = Color.BLACK;

        newlineWidth = textPaint.measureText("\n");

        drawDebugLine = false;
    }

    /**
     * Returns the x for one line, starting from the view center. As side effects it sets the paint
     * alignment, align and canvasTranslateX, which drawSpannedLine reads. With no horizontal flag
     * set, x stays centered and the last align and translate values are kept.
     */
    public final float computeLineX(int line, CharSequence lineStr) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        int viewWidth = getMeasuredWidth();

        float x = viewWidth / 2f;
        RectF rectF = lineBounds != null && lineBounds.size() > line ? (RectF) lineBounds.get(line) : null;
        // diff is the bounds width minus the stored line width, or 0 when either list is too
        // short. For example, bounds 120 wide and a stored width of 100 give 20.
        float diff = rectF != null && lineWidths != null && lineWidths.size() > line ? rectF.width() - (Integer) lineWidths.get(line) : 0;
        //根据行边界做对齐调整
        boolean rtlMode = rectF != null && rectF.left < 0 && diff > Math.abs(rectF.left) * 1.5;
        // rtlMode holds when the bounds start left of 0 and diff exceeds 1.5 times that overhang,
        // e.g. left -10 and diff 20. Then left alignment uses 10, center uses -10 and right uses
        // 10. Without rtlMode, left and center keep the raw diff and right uses 0.
        if((textAlign & 0x1) > 0) { //左对齐
            if(rtlMode) diff = -rectF.left;
        } else if((textAlign & 0x1000) > 0) { //水平居中
            if(rtlMode) diff = -(rectF.left + diff);
        } else if((textAlign & 0x10) > 0) { //右对齐
            diff = rtlMode ? rectF.left + diff : 0;
        }

        // In the custom-align case the paint stays CENTER, set above, so x is the middle of a
        // textTotalWidth-wide block placed after the padding.
        if((textAlign & 0x1) > 0) {
            /**
             * 左对齐
             */
            if(useCustomPaintAlign && textTotalWidth > 0) {
                //计算当前行水平起始坐标
                x = getPaddingLeft() + slotPadding + textTotalWidth / 2;
            } else {
                //计算当前行水平起始坐标
                x = getPaddingLeft() + slotPadding + diff;
                textPaint.setTextAlign(Paint.Align.LEFT);

            }

            align = Layout.Alignment.ALIGN_NORMAL;
            canvasTranslateX = getPaddingLeft() + slotPadding;

        } else if((textAlign & 0x1000) > 0) {
            /**
             * 居中对齐
             */
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Half the diff, because centered text grows on both sides.
            x += diff / 2;
            // A trailing newline adds half its width so the visible glyphs stay centered.
            if(lineStr.toString().endsWith("\n")) {
                //加上\n的间距
                x += newlineWidth / 2;
            }

            align = Layout.Alignment.ALIGN_CENTER;
            canvasTranslateX = 0;

        } else if((textAlign & 0x10) > 0) {
            /**
             * 右对齐
             */
            if(useCustomPaintAlign && textTotalWidth > 0) {
                //计算当前行水平起始坐标
                x = viewWidth - textTotalWidth / 2 - (getPaddingRight() + slotPadding);
            } else {
                // With RIGHT alignment x is the right edge of the text.
                textPaint.setTextAlign(Paint.Align.RIGHT);
                //计算当前行水平起始坐标
                x = viewWidth - (getPaddingRight() + slotPadding) - diff;

                if(lineStr.toString().endsWith("\n")) {
                    x = x + newlineWidth;
                }
            }
            // A negative translate shifts the layout left by the right padding.
            align = Layout.Alignment.ALIGN_OPPOSITE;
            canvasTranslateX = -(getPaddingRight() + slotPadding);
        }

        //字体水平偏移修正
        if(wdFont != null && Math.abs(wdFont.horizontalScale) > 1e-4) {
            // Computed on every call from the bounds of "0" times horizontalScale, so it follows
            // the current size and typeface.
            Rect rect = new Rect();
            textPaint.getTextBounds("0", 0, 1, rect);
            // Example: a "0" 20px tall with horizontalScale 0.1 moves x by 2px. Scales of
            // magnitude 1e-4 or less apply no shift.
            fontOffset = rect.height() * wdFont.horizontalScale;
            x += fontOffset;
        }

        return x;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content width used as the ellipsize limit in onDraw; it is updated only on layout.
        layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightT = getHeight() - getPaddingTop() - getPaddingBottom();

        invalidate();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Converts to pixels through the display metrics and keeps the result only in the field, so
     * only onDraw's paint sees it.
     */
    @Override
    public final void setTextSize(int unit, float size) {
        this.textSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        invalidate();
    }

    /**
     * Stored as given, with no unit conversion, unlike the two-argument form.
     */
    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    @Override
    public String getText() {
        // Converted to a String, so spans are not returned.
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
        // The field steps the lines in onDraw; super keeps TextView's own line height in step.
        this.textLineHeight = lineHeight;
        super.setLineHeight(lineHeight);
    }

    public void setLineHeight(float lineHeight) {
        this.textLineHeight = lineHeight;
        // super takes a rounded int, while the field keeps the fractional value for line
        // placement.
        super.setLineHeight(Math.round(lineHeight));
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt mode) {
        ellipsizeMode = mode;
        super.setEllipsize(mode);
        invalidate();
    }

    public void setMultiLine(boolean multiLine) {
        //允许外部设置，不做处理
    }

    public void setTextAlign(int align) {
        textAlign = align;
        invalidate();
    }

    /**
     * Extra gap between consecutive baselines: (textLineHeight − 2·adjustment) × (fontLineSpace +
     * slot line spacing). For example, height 40, adjustment 2 and ratios 0.1 + 0.15 give 36 ×
     * 0.25 = 9px.
     */
    private float getLineSpacePixel() {
        float ratio = this.fontLineSpace + this.getLineSpaceRatio();
        return (this.textLineHeight - (this.adjustment * 2)) * ratio;
    }


    @Override
    public final void onDraw(Canvas canvas) {

        // Outlines the padded content area in red, then restores FILL and the previous color.
        if(drawDebugLine) {
            textPaint.setStyle(Paint.Style.STROKE);
            int color = textPaint.getColor();
            textPaint.setColor(Color.RED);
            float left = getPaddingLeft();
            float top = getPaddingTop();
            float right = getWidth() - getPaddingRight();
            float bottom = getHeight() - getPaddingBottom();
            debugRect.set(left, top, right, bottom);
            canvas.drawRect(debugRect, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(color);
        }
        // The paint is synced from the fields on every draw, so setters only need to invalidate.
        if(textPaint != null) {
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            textPaint.setLetterSpacing(letterSpacing);
        }
        // Saved so that the ellipsized value can be undone once drawing ends.
        CharSequence fullText = this.text;
        if(ellipsizeMode != null && this.text != null) {
            // Replaces the text field with a plain String for this draw, dropping any spans.
            this.text = TextUtils.ellipsize(this.text, textPaint, layoutWidth, ellipsizeMode).toString();
        }
        if(text != null) {
            //垂直方向起始y坐标
            //获取文本区域的高度
            float height;
            if(fixHeightSlot) {
                height = getMeasuredHeight();
            } else {
                // With a slot, the height is 2·slotHeight·topSpacing + textLineHeight. For
                // example, 100·0.05·2 + 40 = 50.
                float offset = slot != null ? slotHeight * slot.topSpacing * 2 : 0;
                height = offset + this.textLineHeight;
            }
            float baseLineHeight;

            Rect rect = new Rect();
            if(refText == null) {
                refText = wdFont != null ? wdFont.getSampleText()
                        : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
            }
            // rect.top is the ascent above the baseline and rect.bottom the descent below it.
            textPaint.getTextBounds(refText, 0, refText.length(), rect);
            float offsetTop = Math.abs(rect.top); // 是负数，取绝对值
            float offsetBottom = Math.abs(rect.bottom); // 是正数
            baseLineHeight = offsetTop;

            //进行居中工作
            float normalTextOffY = getPaddingTop() + slotVerticalPadding + baseLineHeight; // 从顶部开始绘制
            // Centers the reference box. For example, height 50, rect height 30, ascent 24 and no
            // padding give (50−30)/2 + 24 = 34.
            float offY = (height - rect.height()) / 2f + normalTextOffY; //居中
            float bottomTextOffY = height - offsetBottom - getPaddingBottom() - slotVerticalPadding; // 从底部开始绘制
            // When the total block height is known it replaces the reference box, and top padding
            // is ignored. Extra space is clamped at 0, so an oversized block starts at the top.
            if(textTotalHeight > 0) {
                // 按文本块总高度重新计算居中与底部的起始位置
                float extraSpace = height - textTotalHeight;
                float offset = extraSpace > 0 ? extraSpace : 0;
                float floatTextOffY = offset / 2 + offsetTop;
                // The bottom start is height − paddingBottom − total + ascent, falling back to the
                // centered value when the block does not fit.
                bottomTextOffY = height - getPaddingBottom() - textTotalHeight > 0 ? height - getPaddingBottom() - textTotalHeight + offsetTop : floatTextOffY;
                offY = floatTextOffY;
            }
            baselineY = offY;
            ascentOffset = offsetTop;
            // With no vertical flag set, baselineY stays at the centered offY.
            if((textAlign & 0x10000) > 0) { //顶部对齐
                if(textTotalHeight > 0) {
                    baselineY = baseLineHeight + getPaddingTop();
                } else {
                    baselineY = offY;
                }
            } else if((textAlign & 0x100) > 0) { //垂直居中
                baselineY = offY;
            } else if((textAlign & 0x100000) > 0) { //底部对齐
                baselineY = bottomTextOffY;
            }
            // The first x is computed over the whole text. The per-line loop below recomputes it
            // for each line.
            textStartX = computeLineX(0, text);

        }

        // lineBreaks holds exclusive end offsets, and each line runs from the previous end.
        // Offsets past the text length are clamped, which matters after ellipsizing shortens the
        // text.
        if(text != null && lineBreaks != null && lineBreaks.size() > 0) {
            for(int i = 0, start = 0; i < lineBreaks.size(); i++) {
                int end = (Integer) lineBreaks.get(i);
                if(end > text.length()) {
                    end = text.length();
                }

                CharSequence lineStr = text.subSequence(start, end);
                // Trims only the side away from the alignment edge: trailing for left, leading for
                // right. Centered lines are untouched.
                if(trimForMultiline && !TextUtils.isEmpty(lineStr)) {
                    if((textAlign & 0x1) > 0) {
                        lineStr = StringsKt.trimEnd(lineStr);
                    } else if((textAlign & 0x10) > 0) {
                        lineStr = StringsKt.trimStart(lineStr);
                    }
                }
                if(hasEmoji) {
                    textStartX = computeLineX(i, lineStr);
                    drawSpannedLine(i, canvas, lineStr);
                } else {
                    // Line i sits at baselineY + i·(line height + gap). For example, 34 + 2·(40 +
                    // 9) = 132 for the third line.
                    float lineY = this.baselineY + i * this.textLineHeight + i * getLineSpacePixel();
                    // Newlines are stripped before both measuring and drawing.
                    String lineText = lineStr.toString().replace("\n", "");
                    textStartX = computeLineX(i, lineText);
                    canvas.drawText(String.valueOf(lineText), textStartX, lineY, textPaint);
                }
                // Any text after the last break is drawn as one extra line at index size().
                if(i == lineBreaks.size() - 1 && end < text.length()) { // 最后一行
                    lineStr = text.subSequence(end, text.length());
                    if(trimForMultiline && !TextUtils.isEmpty(lineStr)) {
                        if((textAlign & 0x1) > 0) {
                            lineStr = StringsKt.trimEnd(lineStr);
                        } else if((textAlign & 0x10) > 0) {
                            lineStr = StringsKt.trimStart(lineStr);
                        }
                    }
                    int spannedIndex = i + 1;
                    if(hasEmoji) {
                        textStartX = computeLineX(spannedIndex, lineStr);
                        drawSpannedLine(spannedIndex, canvas, lineStr);
                    } else {
                        textStartX = computeLineX(spannedIndex, lineStr);
                        float lineY = this.baselineY + spannedIndex * this.textLineHeight + spannedIndex * getLineSpacePixel();
                        canvas.drawText(String.valueOf(lineStr), textStartX, lineY, textPaint);
                    }
                }
                start = end;
            }
        } else if(text != null) {
            // Single-line path: the whole text goes on the first baseline, reusing the x from
            // above.
            CharSequence lineStr = this.text;
            int soloIndex = 0;
            if(hasEmoji) {
                textStartX = computeLineX(soloIndex, lineStr);
                drawSpannedLine(soloIndex, canvas, lineStr);
            } else {
                float lineY = this.baselineY + soloIndex * this.textLineHeight + soloIndex * getLineSpacePixel();
                canvas.drawText(String.valueOf(lineStr), textStartX, lineY, textPaint);
            }

        }

        // Restores the full text so the next draw ellipsizes from the complete value.
        this.text = fullText;
        super.onDraw(canvas);
    }

    /**
     * Draws one line through a DynamicLayout so spans such as emoji render. The canvas is moved so
     * the layout's top sits at the line's baseline minus ascentOffset, using the canvasTranslateX
     * set by the preceding computeLineX call. The canvas is restored afterwards.
     */
    public final void drawSpannedLine(int line, Canvas canvasHelper, CharSequence lineStr) {
        Log.d("drawTextBySpan", " span_emoji  mdtextView scaleX = " + getScaleX() + " scale Y = " + getScaleY() + "  scaleRatio " + scaleRatio);
        canvasHelper.save();
        float y = this.baselineY + line * this.textLineHeight + line * getLineSpacePixel() - ascentOffset;
        // 行文本准备
        canvasHelper.translate(canvasTranslateX, y);
        Log.d("drawTextBySpan", " span_emoji  lineHeight = " + textLineHeight + " line = " + line + " translateY = " + y + " canvasTranslateX = " + canvasTranslateX + " lineStr = " + lineStr + " view width = " + getMeasuredWidth() + " canvas Width = " + canvasHelper.getWidth() + " scaleRatio " + scaleRatio);
        // Only a SpannableString gets the line-height span, added to a copy so the stored text
        // does not collect one per draw. Other CharSequences are laid out without it.
        if (lineStr instanceof SpannableString){
            lineStr = new SpannableString(lineStr);
            ((SpannableString) lineStr).setSpan(new CALineHeightSpan(textPaint, (int) Math.ceil(textLineHeight), wdFont), 0 , lineStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // LEFT paint alignment, because the layout's own alignment does the horizontal placement.
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Trims the side that faces the alignment edge: end for opposite, start for normal, both
        // for center.
        if (align == Layout.Alignment.ALIGN_OPPOSITE) lineStr = StringsKt.trimEnd(lineStr);
        else if (align == Layout.Alignment.ALIGN_NORMAL) lineStr = StringsKt.trimStart(lineStr);
        else lineStr = StringsKt.trim(lineStr);

        // The layout spans the full measured width; horizontal padding comes from
        // canvasTranslateX.
        DynamicLayout layout = DynamicLayout.Builder.obtain(lineStr, textPaint, getMeasuredWidth())
                .setAlignment(align)
                .setIncludePad(false)
                .build();
        layout.draw(canvasHelper);

        canvasHelper.restore();
    }

    /**
     * Returns the same fallback sample as onDraw and setWdFont, without storing it in refText.
     */
    public String getRefText() {
        return wdFont != null ? wdFont.getSampleText()
                : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
    }

    public void setSlotHeight(float slotHeight) {
        this.slotHeight = slotHeight;
    }

    /**
     * Exclusive end offsets into text. The list is stored by reference, shared with the caller.
     */
    public void setLineBreaks(ArrayList<Integer> lineBreaks) {
        this.lineBreaks = lineBreaks;
    }

    public ArrayList<Integer> getLineBreaks() {
        return lineBreaks;
    }

    /**
     * Indexed like lineBreaks; computeLineX compares these widths with lineBounds.
     */
    public void setLineWidths(ArrayList<Integer> lineWidths) {
        this.lineWidths = lineWidths;
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void setTextSlotPadding(float slotPadding) {
        this.slotPadding = slotPadding;
    }

    public void setLineBounds(List<RectF> lineBounds) {
        this.lineBounds = lineBounds;
    }

    public void setFixHeightSlot(boolean fixHeightSlot) {
        this.fixHeightSlot = fixHeightSlot;
    }

    /**
     * A real-script font leaves the previous typeface in place. A null font clears it, so the
     * paint falls back to its default.
     */
    public void setWdFont(WDFont wdFont) {
        this.wdFont = wdFont;
        if(this.wdFont != null) {
            this.refText = wdFont.getSampleText();
            if(!this.wdFont.isRealScript()) {
                this.typeface = wdFont.getTypeface();
            }
        } else {
            this.refText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 \u4f60";
            this.typeface = null;
        }
        invalidate();
    }

    public void setTextTotalWidth(float textTotalWidth) {
        this.textTotalWidth = textTotalWidth;
    }

    public void setTextTotalHeight(float textTotalHeight){
        this.textTotalHeight = textTotalHeight;
    }

    public int getTextColor() {
        return textColor;
    }
    @Override
    public float getTextSize(){
        return textSize;
    }
    public float getTextLineHeight(){
        return textLineHeight;
    }
    public WDFont getWdFont() {
        return wdFont;
    }
    public float getFontLineSpace(){
        return fontLineSpace;
    }

    /**
     * Left and right alignment then position a block of textTotalWidth, when that width is
     * positive.
     */
    public void setUseCustomPaintAlign(boolean useCustomPaintAlign) {
        this.useCustomPaintAlign = useCustomPaintAlign;
    }

    /**
     * Applied to the paint at draw time, in em units.
     */
    public void setMyLetterSpacing(float mSpacing){
        this.letterSpacing = mSpacing;
        invalidate();
    }
    public float getMyLetterSpacing(){
        return this.letterSpacing;
    }

    public void setDrawDebugLine(boolean drawDebugLine) {
        this.drawDebugLine = drawDebugLine;
    }

    public void setTrimForMultiline(boolean trimForMultiline) {
        this.trimForMultiline = trimForMultiline;
    }

    public void setTextSlotVerticalPadding(float slotVerticalPadding) {
        this.slotVerticalPadding = slotVerticalPadding;
    }

    public void setFontLineSpace(float fontLineSpace) {
        this.fontLineSpace = fontLineSpace;
    }

    public float getTextTotalHeight() {
        return textTotalHeight;
    }

    public float getTextTotalWidth() {
        return textTotalWidth;
    }

    public RichCaptionSlot getSlot() {
        return slot;
    }

    /**
     * 0 without a slot.
     */
    public float getLineSpaceRatio(){
        return this.slot != null ? this.slot.lineSpacing : 0;
    }

    /**
     * Selects the DynamicLayout path in onDraw. The view is not invalidated, so the change shows
     * at the next draw.
     */
    public void setHasEmoji(boolean hasEmoji) {
        this.hasEmoji = hasEmoji;
    }
}
