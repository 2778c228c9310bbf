/*
 * Hosts one caption slot of a product preview as a FrameLayout that holds a touch-aware text view,
 * an optional handwriting-style RSTextView and a caption container. Caption text flows from
 * updateCaptionText through captionView.calculateFontParam into applyTextLayout. That method sets
 * size, line breaks and line widths on captionView, then resizes the slot rectangle stored in
 * dynamicCaption horizontally and, for multi-line text, vertically through updateVerticalBounds.
 * dynamicCaption, richCaptionSlot and captionView are shared state that callers assign before most
 * methods run, and several methods dereference them without checks. Layout results and a
 * recalculated flag are written into dynamicCaption's JSON, so getTouchTextParams can skip
 * refitting a slot that was already laid out.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.handwriting.renderlibrary.api.RSFont;
import com.zalrolix.handwriting.renderlibrary.api.RSInputParam;
import com.zalrolix.handwriting.renderlibrary.view.RSTextView;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RSFontLoadListener;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFontManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.XfermodeTextView;

import java.util.ArrayList;

import org.json.JSONException;

public class PCUTextView extends FrameLayout {

    /**
     * Passed as the second argument to ViewTaskRunnable whenever showCaptionView creates a
     * hideRunnable.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * setOnTextMovedListener attaches its listener only when touchable and movable are both true
     * and captionView exists. touchable also forces a bound update for multi-line slots in
     * applyTextLayout.
     */
    public boolean touchable = false;
    public boolean movable = false;

    /**
     * captionView draws regular fonts. Methods that null-check it return early; setCaptionAlign,
     * updateVerticalBounds, applyRealScriptFont and getTouchTextParams assume it exists.
     */
    public TextTouchView captionView;
    public LinearLayout captionContainer;

    /**
     * Null until applyRealScriptFont first meets a real-script font. It is then created once,
     * added as a child, and reused on later calls.
     */
    public RSTextView rsTextView;

    /**
     * Caption model holding the text, color, alignment, the outer originRect bound and the current
     * slotRect. Layout values and flags are also written into its JSON.
     */
    public DynamicCaption dynamicCaption;

    /**
     * Container size in pixels. getDefaultTextSlotParams multiplies richCaptionSlot's fractional
     * geometry by these values, so they must be set before the real-script view is first created.
     */
    public int containerWidth;
    public int containerHeight;

    public ArrayList<WDFont> fonts = new ArrayList<>();//字体
    public ArrayList<WDFont> rsFonts = new ArrayList<>();//realscript字体

    public TextTouchView.TextOnClickListener textClickListener;
    public PCUView.ViewFlag pcuFlag;

    public ViewTaskRunnable hideRunnable;

    /**
     * Slot template supplying the case type, spacing, underline and italic flags, default color
     * and fractional geometry. applyTextCase, updateVerticalBounds, applyTextLayout and
     * getDefaultTextSlotParams read it without a null check.
     */
    public RichCaptionSlot richCaptionSlot;

    public PCUTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTextMovedListener(TextTouchView.onTextMovedListener listener) {
        if (touchable && movable && captionView != null) {
            captionView.setOnTextMovedListener(listener);
        }
    }

    public TextTouchView getCaptionView() {
        return captionView;
    }

    public DynamicCaption getDynamicCaption() {
        return dynamicCaption;
    }


    /**
     * Maps the alignment to an integer text-align code for captionView. Any value other than LEFT
     * or RIGHT gets the same code as CENTER. captionView is not null-checked here.
     */
    public void setCaptionAlign(MDBaseCaption.Align align) {
        int textAlign;
        switch (align) {
            case LEFT:
                textAlign = 257;
                break;
            case CENTER:
                textAlign = 4352;
                break;
            case RIGHT:
                textAlign = 272;
                break;
            default:
                textAlign = 4352;
                break;
        }
        captionView.setTextAlign(textAlign);
    }

    public PCUView.RefreshCaptionColorCallBack refreshCaptionColorCallBack;

    /**
     * Recolors captionView if it exists, then reports the color with the caption's slot to
     * refreshCaptionColorCallBack. The report is skipped when either the callback or
     * dynamicCaption is null, even if the view was recolored.
     */
    public void setCaptionColor(int color) {
        if (captionView != null) {
            captionView.setTextColor(color);
        }
        if (refreshCaptionColorCallBack != null && dynamicCaption != null) {
            refreshCaptionColorCallBack.onCaptionColorChanged(color, dynamicCaption.getSlot());
        }
    }

    /**
     * Animator listener that sets the owner's captionContainer to GONE in onAnimationEnd.
     * Android's Animator also calls onAnimationEnd after a cancel, so the container is hidden
     * whether the animation completes or is cancelled.
     */
    static class HideCaptionAnimatorListener implements Animator.AnimatorListener {
        private final PCUTextView owner;

        HideCaptionAnimatorListener(PCUTextView owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            owner.captionContainer.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Switches the slot to a regular font. The real-script view is hidden first. captionView then
     * gets the font, a line space taken from fontResId.strokeWidth, and a letter spacing derived
     * from the caption's line-height scale. Last, the horizontal padding from computeFontSize is
     * stored on dynamicCaption; applyTextLayout later reads it to inset the slot from originRect.
     * A null font leaves captionView untouched apart from the hidden RSTextView.
     */
    public void setCaptionFont(WDFont fontResId) {
        if (rsTextView != null) {
            rsTextView.setVisibility(GONE);
        }

        if (captionView == null)
            return;
        if (captionView != null && fontResId != null) {
            captionView.setWdFont(fontResId);
            captionView.setVisibility(VISIBLE);
            captionView.setFontLineSpace(fontResId.strokeWidth);
            float captionScale = dynamicCaption.getTxtLineHeightScale();
            captionView.setMyLetterSpacing(fontResId.getLetterSpacing(captionScale));
            try {
                //defalt padding left and right
                float defaultHorizonPadding = computeFontSize(fontResId);
                dynamicCaption.setHorizonPadding(defaultHorizonPadding);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    public ArrayList<WDFont> getFonts() {
        return fonts;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach this view. A null argument
     * throws NullPointerException from the ArrayList copy constructor.
     */
    public void setFonts(ArrayList<WDFont> fonts) {
        this.fonts = new ArrayList<>(fonts);
    }

    public ArrayList<WDFont> getRsFonts() {
        return rsFonts;
    }

    public void setRsFonts(ArrayList<WDFont> rsFonts) {
        this.rsFonts = new ArrayList<>(rsFonts);
    }

    public RSTextView getRsTextView() {
        return rsTextView;
    }

    /**
     * Layout params covering dynamicCaption.originRect, the outer bound the resizing code clamps
     * against. The int casts truncate fractions; for example, a left of 12.9 becomes a margin of
     * 12.
     */
    public FrameLayout.LayoutParams getCaptionMaxRectLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) dynamicCaption.originRect.width(), (int) dynamicCaption.originRect.height());
        lp.leftMargin = (int) dynamicCaption.originRect.left;
        lp.topMargin = (int) dynamicCaption.originRect.top;
        return lp;
    }

    /**
     * The case rule is looked up from richCaptionSlot.extraLineCount through
     * TextCaseType.fromTypeValue, before the empty check, so richCaptionSlot is needed even for
     * empty text. Null or empty text, or any other case type, is returned unchanged. toLowerCase
     * and toUpperCase use the default locale.
     */
    public final String applyTextCase(String text) {
        RichCaptionSlot.TextCaseType type = RichCaptionSlot.TextCaseType.fromTypeValue(richCaptionSlot.extraLineCount);

        if (!TextUtils.isEmpty(text)) {
            switch (type) {
                case ALL_LOWER_CASE:
                    text = text.toLowerCase();
                    break;
                case ALL_UPPER_CASE:
                    text = text.toUpperCase();
                    break;
                case FIST_LETTER_UPPER:
                    text = StringUtil.getStringWithFirstCharUpper(text);
                    break;
            }
        }
        return text;
    }

    /**
     * Returns the horizontal padding for the caption. A font with a positive shadowOffset scales
     * the absolute line height by that factor; for example, a line height of 60 with 0.25 gives
     * 15. Otherwise the first matching rule wins. A slot narrower than five SPACING units gets a
     * quarter SPACING truncated to whole pixels. A slot at most 1.5 SPACING tall gets half a
     * SPACING. A multi-line slot gets a fifth of the line height. Anything else gets a tenth of a
     * SPACING.
     */
    public final float computeFontSize(WDFont wdFont) {
        if (wdFont != null && wdFont.shadowOffset > 0) {
            return dynamicCaption.getAbsoluteLineHeight() * wdFont.shadowOffset;
        } else {
            float horizontalPadding;
            if (dynamicCaption.originRect.width() < (5 * MDMultiBaseCaption.SPACING)) {
                horizontalPadding = (int) (0.25f * MDMultiBaseCaption.SPACING);
            } else if (dynamicCaption.getAbsoluteSize().y <= 1.5f * MDMultiBaseCaption.SPACING) {
                horizontalPadding = MDMultiBaseCaption.SPACING / 2f;
            } else if (richCaptionSlot != null && richCaptionSlot.isMultiLine()) {
                horizontalPadding = dynamicCaption.getAbsoluteLineHeight() * 0.2f;
            } else {
                horizontalPadding = 0.1f * MDMultiBaseCaption.SPACING;
            }
            return horizontalPadding;
        }
    }

    /**
     * Recomputes the slot's vertical extent for lineCount lines and applies it to dynamicCaption
     * and captionView's layout params. The height is lineCount line heights, plus lineCount - 1
     * gaps of line height times (font line space + slot lineSpacing), plus the scaled top spacing
     * on both sides. For example, 3 lines of 40 with a spacing factor of 0.25 and 5 padding per
     * side give 120 + 20 + 10 = 150.
     */
    public final void updateVerticalBounds(int lineCount, boolean truncated, boolean resetHeight) {

        float singleLineHeight = captionView.getTextLineHeight();
        float lineSpaceHeight = singleLineHeight * (captionView.getFontLineSpace() + richCaptionSlot.lineSpacing) * (lineCount - 1);
        float textPadding = dynamicCaption.getScaledHeight() * richCaptionSlot.topSpacing * 2;
        float totalHeight = singleLineHeight * lineCount + textPadding + lineSpaceHeight;

        PointF absolutePos = dynamicCaption.getAbsolutePosition();
        float bottom = absolutePos.y + totalHeight;
        float outOfBound = bottom - dynamicCaption.originRect.bottom;

        RectF nowRect = dynamicCaption.slotRect;
        // When height is not being recalculated and the text was truncated, a slot that is already
        // at least as tall as needed is kept as it is.
        if (resetHeight && nowRect.height() >= totalHeight && truncated) {
            return;
        }
        float centerY = nowRect.centerY();
        // If the text runs past originRect.bottom and there is less room above its start than the
        // overflow, the slot is stretched to the full originRect height. Otherwise it is kept
        // around its old centre, capped at originRect.bottom, and extended upward by totalHeight.
        if (outOfBound > 0) {
            if ((absolutePos.y - dynamicCaption.originRect.top) < outOfBound) {
                nowRect.top = dynamicCaption.originRect.top;
                nowRect.bottom = dynamicCaption.originRect.bottom;
            } else {
                nowRect.bottom = Math.min(centerY + totalHeight / 2, dynamicCaption.originRect.bottom);
                nowRect.top = nowRect.bottom - totalHeight;
            }
        } else {
            // Text that fits keeps its absolute top under TOP alignment and is otherwise centred
            // on the old centre. Either way the top is clamped to originRect.top.
            float top = dynamicCaption.getVerticalAlign() == MDBaseCaption.VerticalAlign.TOP ? absolutePos.y
                    : centerY - totalHeight / 2;
            nowRect.top = Math.max(top, dynamicCaption.originRect.top);
            nowRect.bottom = nowRect.top + totalHeight;
        }

        // slotRect is mutated in place and passed back. The padded size and position read next
        // come from dynamicCaption after this update.
        dynamicCaption.setSlotRect(nowRect, true);

        LayoutParams lp = (LayoutParams) captionView.getLayoutParams();
        lp.height = dynamicCaption.getPaddedSize().y;
        lp.topMargin = dynamicCaption.getPaddedPosition().y;
        // A captionView that still has 45-pixel top and bottom padding loses it once the slot is
        // taller than 45. A shorter slot keeps the padding, and its layout grows by 90 and moves
        // up by 45 to make room for it. A height of exactly 45 matches neither branch.
        if (lp.height > 45 && captionView.getPaddingTop() == 45 && captionView.getPaddingBottom() == 45) {
            captionView.setPadding(0, 0, 0, 0);
        } else if (lp.height < 45 && captionView.getPaddingTop() == 45 && captionView.getPaddingBottom() == 45) {
            lp.height += 90;
            lp.topMargin -= 45;
        }

        captionView.setLayoutParams(lp);
    }

    /**
     * Empty input falls back to the stored caption string when the caption was edited or has one;
     * otherwise it falls back to the slot name. The calculator may shorten the text to fit. The
     * result is laid out with height recalculation and forced line breaks before it is saved with
     * setStr.
     */
    public final void updateCaptionText(String text, boolean forceSync) {
        if (captionView == null)
            return;

        if (TextUtils.isEmpty(text)) {
            if (dynamicCaption.isLocalEdited() || !TextUtils.isEmpty(dynamicCaption.getStr())) {
                text = dynamicCaption.getStr();
            } else {
                text = richCaptionSlot.slotName;
            }
        }

        MDTextFontSizeCalculator.TextFontParam textFontParam = captionView.calculateFontParam(dynamicCaption, text, captionView.getWdFont(), false);
        String textToShow = textFontParam.text;

        //emoji will be cut
        if (!TextUtils.isEmpty(textToShow) && !text.equals(textToShow)) {
            // The shortened text is treated as a prefix of the input. The first dropped char is
            // paired with the last kept one, and if the pair forms an emoji, such as the two
            // halves of a UTF-16 surrogate pair, the dropped char is appended back so the emoji is
            // not split.
            String suffixText = text.substring(textToShow.length());
            char c = suffixText.charAt(0);
            char lastValidChar = textToShow.charAt(textToShow.length() - 1);

            char[] charArray = new char[]{lastValidChar, c};
            String lastTwoChars = String.valueOf(charArray);

            if (EmojiUtil.isEmojiString(lastTwoChars)) {
                textToShow = textToShow + c;
            }
        }

        // Layout is applied before the string is stored; setStr handles its own JSON failure, and
        // any other failure is rethrown.
        applyTextLayout(textToShow, textFontParam, true, forceSync);
        try {
            dynamicCaption.setStr(textToShow);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Renders through RSTextView only when the font is real-script; a null or regular font does
     * nothing. On first use the view is created, placed by getDefaultTextSlotParams, and given
     * color and alignment from the caption. Every call then updates the text and render
     * parameters, and reloads the font when the style changed.
     */
    public final void applyRealScriptFont(String text, WDFont wdFont, RSFontLoadListener listener) {
        if (wdFont != null && wdFont.isRealScript()) {
            if (rsTextView == null) {
                Context context = getContext();
                RSTextView textView = new RSTextView(context, null, 0, 0);
                // default render parameters
                RSInputParam defaultParam = new RSInputParam.Builder().param;
                defaultParam.x = 1080.0;
                defaultParam.y = 800.0;
                defaultParam.lineSpacing = 65.0;
                defaultParam.maxHeight = 2.0;
                defaultParam.seed = 2L;
                defaultParam.maxWidth = -1.0;
                textView.inputParam = defaultParam;
                textView.renderResult = null;
                textView.init(context, null);
                rsTextView = textView;
                FrameLayout.LayoutParams lp = getDefaultTextSlotParams();
                addView(rsTextView, lp);
                rsTextView.setMaxHeight(lp.height);

                // A hex color stored on dynamicCaption overrides the slot's default textColor.
                int textColor = richCaptionSlot.textColor;
                if (!TextUtils.isEmpty(dynamicCaption.getColor())) {
                    textColor = ColorUtil.colorWithHexString(dynamicCaption.getColor());
                }
                rsTextView.setTextColor(textColor);
                rsTextView.setRSMode(true);

                // The render size is overwritten with the real slot size in pixels from the layout
                // params.
                RSInputParam rsInputParam = rsTextView.getRSInputParam();
                rsInputParam.x = lp.width;
                rsInputParam.y = lp.height;

                if (dynamicCaption.getAlign() != null) {
                    switch (dynamicCaption.getAlign()) {
                        case LEFT:
                            rsInputParam.alignment = RSInputParam.HorizontalAlignment.LEFT;
                            break;
                        case CENTER:
                            rsInputParam.alignment = RSInputParam.HorizontalAlignment.CENTER;
                            break;
                        case RIGHT:
                            rsInputParam.alignment = RSInputParam.HorizontalAlignment.RIGHT;
                            break;
                    }
                }

                // Vertical alignment is carried in maxWidth: TOP sets -1 and CENTER sets 0, while
                // other values leave maxWidth unchanged.
                if (dynamicCaption.getVerticalAlign() != null) {
                    switch (dynamicCaption.getVerticalAlign()) {
                        case TOP:
                            rsInputParam.maxWidth = -1;
                            break;
                        case CENTER:
                            rsInputParam.maxWidth = 0;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Each call hides captionView and shows the RSTextView; setCaptionFont switches them
            // back.
            captionView.setVisibility(GONE);
            rsTextView.setVisibility(VISIBLE);

            RSInputParam rsInputParam = rsTextView.getRSInputParam();

            rsInputParam.text = text;
            rsInputParam.maxHeight = wdFont.lineSpacing;
            rsInputParam.seed = wdFont.sampleCount;
            // optInt returns 0 when rs_font_size is missing. A positive value takes priority over
            // the font's lineCount, and when neither is positive the current lineSpacing is left
            // unchanged.
            int lineSpacing = dynamicCaption.json.optInt("rs_font_size");
            if (lineSpacing <= 0) {
                lineSpacing = wdFont.lineCount;
            }
            if (lineSpacing > 0) {
                rsInputParam.lineSpacing = lineSpacing;
            }

            RealScriptFontManager.getInstance();

            RSFont nextFont = new RSFont(wdFont.fontStyle, wdFont.fontVariant);
            nextFont.setFontUrl(wdFont.fontKey);
            RSFont oldFont = rsTextView.getRSInputParam().font;

            // A font is loaded only when none is set or the current font's path differs from the
            // new style. Otherwise the existing font and the listener are left alone.
            if (oldFont == null || !TextUtils.equals(oldFont.fontPath, wdFont.fontStyle)) {
                if (listener != null) {
                    listener.onFontLoaded();
                }
                rsTextView.loadFont(nextFont, listener);
            }
        }
    }

    /**
     * Lays out already fitted text with line breaks always synced to both views. Because
     * recalculateHeight is false, updateVerticalBounds keeps a truncated slot that already fits.
     */
    public final void applyTextWithParam(String text, MDTextFontSizeCalculator.TextFontParam textFontParam) {
        applyTextLayout(text, textFontParam, false, true);
    }

    /**
     * Pushes a fitted layout into captionView, then resizes the slot horizontally and, for
     * multi-line views, vertically. Size, line breaks, line widths and line height come from
     * textFontParam. A null textFontParam still sets the case-adjusted text but skips the sizing
     * steps. Line breaks are copied only when forceSync is true. When dynamicCaption and its
     * originRect exist, the method ends by setting is_text_slot_recalculated so getTouchTextParams
     * does not refit.
     */
    public final void applyTextLayout(String text, MDTextFontSizeCalculator.TextFontParam textFontParam, boolean recalculateHeight, boolean forceSync) {
        if (captionView == null)
            return;

        if (!richCaptionSlot.isUnderlined && textFontParam != null && textFontParam.fontSize > 0) {
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
        }
        WDFont wdFont = captionView.getWdFont();

        if (textFontParam != null && (wdFont == null || !captionView.getWdFont().isRealScript())) {
            if (forceSync) {
                captionView.setLineBreaks(textFontParam.lineEndIndices);
                dynamicCaption.setLineBreaks(textFontParam.lineEndIndices);
            }

            captionView.setLineWidths(textFontParam.lineWidths);

            // A missing or non-positive scale is stored as 1.
            float scale = textFontParam.scale > 0 ? textFontParam.scale : 1;
            try {
                dynamicCaption.json.put("txt_line_height_scale", scale);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
            }

            if (textFontParam.textTotalHeight > 0 && !captionView.multiLine) {
                captionView.setTextTotalHeight(textFontParam.textTotalHeight);
            }

            // Line height and letter spacing are refreshed only when the fitted line height
            // differs from the current one by more than one pixel, so rounding noise causes no
            // relayout. Italic slots with a non-zero verticalPadding use that value as the letter
            // spacing.
            if (!richCaptionSlot.isUnderlined && Math.abs(textFontParam.lineHeight
                    - captionView.getTextLineHeight()) > 1) {
                if (richCaptionSlot.isItalic && richCaptionSlot.verticalPadding != 0) {
                    captionView.setMyLetterSpacing(richCaptionSlot.verticalPadding);
                } else if (wdFont != null) {
                    captionView.setMyLetterSpacing(wdFont.getLetterSpacing(dynamicCaption.getTxtLineHeightScale()));
                }
                captionView.setLineHeight(textFontParam.lineHeight);
            }
        }

        text = applyTextCase(text);
        captionView.setText(text);

        if (dynamicCaption == null || dynamicCaption.originRect == null)
            return;

        // Horizontal resizing runs only for regular fonts; real-script text is sized through
        // applyRealScriptFont.
        if (captionView.getWdFont() != null && !captionView.getWdFont().isRealScript()) {
            boolean isTruncated = textFontParam != null && textFontParam.truncated;
            boolean isMultiLine = textFontParam != null && textFontParam.multiLine;

            float padding = dynamicCaption.getHorizonPadding();
            float textWidth = textFontParam != null ? textFontParam.textTotalWidth : 0;

            // needAdjustBound starts from the fitted multiLine flag. For multi-line slots that
            // need an update, it is replaced by whether the text fills originRect minus the
            // padding on both sides.
            boolean needAdjustBound = isMultiLine;

            PointF absolutePos = dynamicCaption.getAbsolutePosition();

            RectF nowRect = dynamicCaption.slotRect;
            float left = dynamicCaption.originRect.left + padding;
            float right = dynamicCaption.originRect.right - padding;

            boolean needUpdateBound;
            // Multi-line slots update their bounds whenever touchable is true or the text is wider
            // than the current slot. Single-line slots update only when the text is wider.
            if (richCaptionSlot.isMultiLine()) {
                needUpdateBound = touchable || textWidth > nowRect.width();
                if (needUpdateBound) {
                    needAdjustBound = (textWidth >= (dynamicCaption.originRect.width() - padding * 2));
                }
            } else {
                needUpdateBound = textWidth > nowRect.width();
            }

            float textPadding = 50.0f;
            if (needUpdateBound) {
                if (needAdjustBound) {
                    // Centres the text in originRect. offset is half the unused width minus the
                    // padding, floored at 0. For example, a width of 600, text of 400 and padding
                    // of 20 give an offset of 80, so the slot starts 100 in and its right edge is
                    // capped 100 from the right.
                    float offset = (dynamicCaption.originRect.width() - textWidth) / 2 - padding;
                    if (offset < 0)
                        offset = 0;

                    float offsetLeft = left + offset;
                    float offsetRight = right - offset;

                    nowRect.left = offsetLeft;
                    nowRect.right = Math.min(nowRect.left + textWidth, offsetRight);
                    dynamicCaption.setSlotRect(nowRect, true);

                    LayoutParams lp = (LayoutParams) captionView.getLayoutParams();
                    lp.width = dynamicCaption.getPaddedSize().x;
                    lp.leftMargin = dynamicCaption.getPaddedPosition().x;
                    captionView.setLayoutParams(lp);

                } else {
                    // Single-line growth adds a fixed 50 pixels. Example: with a start at x 100,
                    // text 300 (350 after growth), an inset left of 20 and right of 400, the
                    // overflow is 50 and the room to the left is 80. The slot therefore stays
                    // around its centre, say 250, giving right = min(425, 400) = 400 and left =
                    // 50.
                    textWidth += textPadding;
                    float absoluteRight = absolutePos.x + textWidth;
                    float outOfBound = absoluteRight - right;
                    float centerX = nowRect.centerX();
                    boolean boundChanged = true;
                    if (outOfBound > 0) {
                        if ((absolutePos.x - left) < outOfBound) {
                            nowRect.left = left;
                            nowRect.right = right;
                        } else {
                            nowRect.right = Math.min(centerX + textWidth / 2, right);
                            nowRect.left = nowRect.right - textWidth;

                            // When pulling left would push the slot past the view's left edge, it
                            // is pinned at x = 0 instead.
                            if (nowRect.left < 0) {
                                nowRect.left = 0;
                                nowRect.right = 0 + textWidth;
                            }
                        }
                    } else if (nowRect.left == absoluteRight) {
                        boundChanged = false;
                    } else {
                        if (textWidth == 0)
                            textWidth = 40;
                        nowRect.left = Math.max(centerX - textWidth / 2, left);
                        nowRect.right = nowRect.left + textWidth;
                    }

                    if (boundChanged) {
                        dynamicCaption.setSlotRect(nowRect, true);

                        LayoutParams lp = (LayoutParams) captionView.getLayoutParams();
                        lp.width = dynamicCaption.getPaddedSize().x;
                        lp.leftMargin = dynamicCaption.getPaddedPosition().x;
                        captionView.setLayoutParams(lp);
                    }
                }
            }

            // Vertical bounds follow only for multi-line captionViews. recalculateHeight is
            // inverted into updateVerticalBounds' resetHeight.
            if (captionView.multiLine && textFontParam != null) {
                updateVerticalBounds(textFontParam.lineCount, isTruncated, !recalculateHeight);
            }
        }

        try {
            dynamicCaption.json.put("is_text_slot_recalculated", true);
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }


    /**
     * Returns layout params at dynamicCaption's padded position and size. While the JSON lacks
     * is_text_slot_recalculated, the stored text or slot name is fitted first. A slot rect 50
     * pixels wider than the text is then placed within the existing slotRect by horizontal and
     * vertical alignment, line breaks are synced to both views, and the flag is set, so later
     * calls only read the stored geometry.
     */
    public FrameLayout.LayoutParams getTouchTextParams() {
        if (!dynamicCaption.json.optBoolean("is_text_slot_recalculated", false)) {
            String text;

            if (dynamicCaption.isLocalEdited() || !TextUtils.isEmpty(dynamicCaption.getStr())) {
                text = dynamicCaption.getStr();
            } else {
                text = captionView.getSlot().slotName;
            }

            MDTextFontSizeCalculator.TextFontParam textFontParam = captionView.calculateFontParam(dynamicCaption, text, captionView.getWdFont(), false);
            if (textFontParam != null) {

                final float padding = 50.0f;

                float width = textFontParam.textTotalWidth + padding;
                float height = dynamicCaption.getAbsoluteSize().y;
                float left = dynamicCaption.getAbsolutePosition().x;
                float top = dynamicCaption.getAbsolutePosition().y;
                // Without a non-empty slotRect, the new rect keeps the caption's absolute position
                // and absolute height.
                if (dynamicCaption.slotRect == null || dynamicCaption.slotRect.isEmpty()) {
                } else {
                    switch (dynamicCaption.getAlign()) {
                        case LEFT:
                            left = Math.round(dynamicCaption.slotRect.left);
                            break;
                        case CENTER:
                            left = Math.round(dynamicCaption.slotRect.centerX() - width / 2.0f);
                            break;
                        case RIGHT:
                            left = Math.round(dynamicCaption.slotRect.right - width);
                            break;
                        default:
                            break;
                    }

                    // The text height includes the scaled top spacing on both sides. TOP keeps the
                    // absolute top, CENTER centres on slotRect, and BOTTOM aligns to its bottom.
                    float textTopPadding = dynamicCaption.getScaledHeight() * richCaptionSlot.topSpacing;
                    float textTotalHeight = textFontParam.textTotalHeight + 2 * textTopPadding;

                    if (dynamicCaption.getVerticalAlign() != null) {
                        switch (dynamicCaption.getVerticalAlign()) {
                            case TOP:
                                break;
                            case CENTER:
                                top = Math.round(dynamicCaption.slotRect.centerY() - textTotalHeight / 2.0f);
                                break;
                            case BOTTOM:
                                top = Math.round(dynamicCaption.slotRect.bottom - textTotalHeight);
                                break;
                            default:
                                break;
                        }
                    }

                    // The absolute height is replaced only when the text height differs by more
                    // than 4 pixels; for example, 100 against 103 keeps 100, while 100 against 110
                    // uses 110.
                    if (Math.abs(textTotalHeight - height) > 4) height = textTotalHeight;
                }

                dynamicCaption.setSlotRect(new RectF(left, top, left + width, top + height), true);
                captionView.setLineBreaks(textFontParam.lineEndIndices);
                dynamicCaption.setLineBreaks(textFontParam.lineEndIndices);
                try {
                    dynamicCaption.json.put("is_text_slot_recalculated", true);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        FrameLayout.LayoutParams layoutParams = new LayoutParams(dynamicCaption.getPaddedSize().x,
                dynamicCaption.getPaddedSize().y);
        layoutParams.leftMargin = dynamicCaption.getPaddedPosition().x;
        layoutParams.topMargin = dynamicCaption.getPaddedPosition().y;
        return layoutParams;
    }

    /**
     * Converts richCaptionSlot's fractions of the container into rounded pixels; for example,
     * containerWidth 1000 and width 0.35 give 350.
     */
    public FrameLayout.LayoutParams getDefaultTextSlotParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                Math.round(containerWidth * richCaptionSlot.width), Math.round(containerHeight * richCaptionSlot.height));
        lp.leftMargin = Math.round(containerWidth * richCaptionSlot.left);
        lp.topMargin = Math.round(containerHeight * richCaptionSlot.top);
        return lp;
    }

    public void setPcuFlag(PCUView.ViewFlag pcuFlag) {
        this.pcuFlag = pcuFlag;
    }

    /**
     * Touch listener that calls showCaptionView on the given XfermodeTextView at the start of each
     * zoom, move or rotate gesture.
     */
    static class ShowCaptionActionListener implements TextTouchView.OnTextTouchActionListener {

        private final XfermodeTextView view;

        ShowCaptionActionListener(XfermodeTextView view) {
            this.view = view;
        }

        @Override
        public void onZoomStart() {
            showCaptionView(view);
        }

        @Override
        public void onMoveStart() {
            showCaptionView(view);
        }

        @Override
        public void onRotateStart() {
            showCaptionView(view);
        }
    }

    /**
     * Shows the view's caption container and posts hideRunnable 500 ms later. Any pending
     * hideRunnable is removed first, so repeated gestures push the post further out instead of
     * stacking callbacks. An already visible container only gets the post rescheduled. A hidden
     * one is made visible and faded in linearly over 100 ms, and the post is made when the fade
     * ends. The runnable is created once and reused.
     */
    public static void showCaptionView(final XfermodeTextView view) {
        if (view.captionContainer == null) {
            return;
        }
        if (view.hideRunnable != null) {
            view.removeCallbacks(view.hideRunnable);
        }
        if (view.captionContainer.getVisibility() == VISIBLE) {
            if (view.hideRunnable == null) {
                view.hideRunnable = new ViewTaskRunnable(view, PCUTextView.DEFAULT_INDEX);
            }
            view.postDelayed(view.hideRunnable, 500);
            return;
        }
        view.captionContainer.setVisibility(VISIBLE);
        // The container is set VISIBLE before the alpha animation starts, so the fade from 0 to 1
        // can be seen.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view.captionContainer, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                if (view.hideRunnable == null) {
                    view.hideRunnable = new ViewTaskRunnable(view, PCUTextView.DEFAULT_INDEX);
                }
                view.postDelayed(view.hideRunnable, 500);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }
}
