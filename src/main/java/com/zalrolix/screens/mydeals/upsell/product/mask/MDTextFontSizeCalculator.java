/*
 * Picks a text size, and for multi-line captions the line breaks, so that a caption's content fits
 * the pixel box of its caption slot. Callers set the public fields (slot, font, content, box or
 * reference sizes, flags) and then call calculateTextParam, which returns a TextFontParam. Each
 * attempt turns a target line height into a paint size with fitFontSize and styles a paint with
 * applyPaintStyle. It then either lays lines out with layoutText or measures one line with
 * measureTextWidth, shrinking until the text fits or a floor is reached. The run writes back into
 * the fields: letterSpacing may be left at a tried scale's value, single-line trimming shortens
 * content, and the reference-size branch replaces fontSize, lineSpacing, scaleRatio and
 * boundingRect.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alnoro.jallator.IntExtractor;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.SentimentLabelPredicate;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class MDTextFontSizeCalculator{

    public RichCaptionSlot captionSlot;
    public WDFont font;
    public String content;
    public float sourceWidth;
    public float sourceHeight;
    /**
     * Copied into TextFontParam.textScale; the reference-size branch sets it to canvasWidth /
     * sourceWidth.
     */
    public float scaleRatio = 1f;
    public float canvasHeight;
    /**
     * Fixed gap in pixels between lines, used by multi-line layout when font-scale stepping is
     * off; the reference-size branch sets it to fontSize times the slot's lineSpacing.
     */
    public float lineSpacing = 0f;

    /**
     * Letter spacing handed to applyPaintStyle; font-scale stepping overwrites it with the spacing
     * for each tried scale.
     */
    public float letterSpacing = 0f;

    /**
     * Used only by single-line captions whose font has a letter-spacing map while shrinkToFit is
     * off; a value other than 0 or 1 multiplies the target height, e.g. 0.8 × 50 gives a 40 pixel
     * line.
     */
    public float letterSpacingScale = 1f;

    /**
     * With a letter-spacing map, this turns on font-scale stepping; for single-line text it also
     * chooses trimming characters over lowering the size.
     */
    public boolean shrinkToFit;
    /**
     * Target line height in pixels for multi-line captions; the starting paint size is fitted to
     * it.
     */
    public float fontSize;

    /**
     * When set, multi-line shrinking stops at ceil(start size × minScaleStep), e.g. start 40 with
     * step 0.1 gives a floor of 4. Otherwise the start size is the floor, so only one attempt is
     * made unless font-scale stepping or breakByWord lowers it.
     */
    public boolean applyMinScale = false;

    /**
     * Drops the multi-line floor to size 1 and keeps shrinking while any selected word still
     * breaks across lines.
     */
    public boolean breakByWord = false;

    public float minScaleStep = 0.1f;

    /**
     * Lines past this count are cut off by layoutText and mark the result truncated.
     */
    public int maxLines = Integer.MAX_VALUE;

    /**
     * Enables rebuilding the box and sizes from sourceWidth and sourceHeight scaled to
     * canvasWidth.
     */
    public boolean hasReferenceSize = false;

    public float canvasWidth = 1080;

    /**
     * Pixel box the text must fit; it must be non-null before layout, either set by the caller or
     * built by the reference-size branch.
     */
    public RectF boundingRect;

    /**
     * Output of layoutText: the text that fit, the offsets where kept lines end, each kept line's
     * width cut to an int, the kept line count, whether anything was cut, and the box the kept
     * lines span.
     */
    public static class ValidateCaptionParam {
        public String text;

        public ArrayList<Integer> lineEndIndices;

        public ArrayList<Integer> lineWidths;

        public int lineCount;

        public boolean truncated;

        public RectF textBounds;

        public float maxLineWidth;
    }

    /**
     * Input to layoutText; fontSize is the per-line height counted against maxHeight, not the
     * paint's size, and lineSpace is added between lines.
     */
    public static class MultiLineParam {
        public TextPaint paint;
        public float lineSpace;
        public float maxWidth;
        public float maxHeight;
        public float fontSize;
    }

    /**
     * Result of calculateTextParam; text can be shorter than the content when it was cut, scale is
     * the font scale in use under font-scale stepping, and textScale repeats the calculator's
     * scaleRatio.
     */
    public static class TextFontParam {

        public String text;

        public ArrayList<Integer> lineEndIndices;

        public ArrayList<Integer> lineWidths;

        public float fontSize; // 字符大小

        public float lineHeight; // 行高（像素）

        public float lineSpace; // 行间距（像素）

        public float textTotalWidth;

        public float textTotalHeight;

        public float scale; // 比例

        public boolean multiLine = false;

        public int lineCount = 0;

        public boolean truncated = false;

        public float textScale = 1f;

        public boolean wordWrapped = false;

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(String.format(Locale.US, "fontSize = %.2f lineHeight = %.2f lineSpace = %.2f textTotalHeight = %.2f", fontSize, lineHeight, lineSpace, textTotalHeight));
            stringBuilder.append(lineEndIndices != null ? lineEndIndices.toString() : "");
            return stringBuilder.toString();
        }
    }

    /**
     * Uses glyph bounds rather than advance width, so leading and trailing spaces, both " " and
     * the no-break space (char 160), would measure as zero. text must not be null.
     */
    public static float measureTextWidth(Paint paint, String text) {
        Rect textRect = new Rect();
        String spaceStr = String.valueOf((char) 160);
        // Fast path: empty text, or text without a plain or no-break space at either end, is
        // measured directly.
        if (TextUtils.isEmpty(text) || (!text.startsWith(" ") && !text.startsWith(spaceStr) && !text.endsWith(" ") && !text.endsWith(spaceStr))) {
            paint.getTextBounds(text, 0, text.length(), textRect);
            return textRect.width();
        }
        // Leading/trailing spaces are not measured by getTextBounds, so pad with "i" and subtract its width
        int count = 0;
        // A space at each end is shielded with an "i"; e.g. " ab " becomes "i ab i" with count 2,
        // and two widths of "i" are subtracted afterwards.
        if ((text.startsWith(" ") || text.startsWith(spaceStr))) {
            count = 1;
            text = "i".concat(text);
        }
        if (text.endsWith(" ") || text.endsWith(spaceStr)) {
            text = androidx.appcompat.widget.StringConcatHelper.m(text, "i");
            count++;
        }
        paint.getTextBounds(text, 0, text.length(), textRect);
        int width = textRect.width();
        paint.getTextBounds("i", 0, 1, textRect);
        return width - (textRect.width() * count);
    }

    /**
     * Bound height depends on which glyphs text contains, so callers pass the sample text for
     * stable heights.
     */
    public static float measureTextHeight(Paint paint, String text) {
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        return textRect.height();
    }

    /**
     * Aims for the largest whole paint size at which the sample text's glyph height, rounded up,
     * stays at or under the target height minFSize. A first guess comes from scaling a probe size;
     * a guess 5 or more pixels off is refined by binary search, a closer one by single steps.
     */
    public final float fitFontSize(float minFSize, Typeface typeface, String sampleText) {
        float baseSize;
        // The probe size grows with the target so the linear estimate is taken near the right
        // scale; e.g. target 100 uses 28, and if the sample measures 35 at 28 the estimate is
        // (int)(28 / 35 × 100) = 80.
        if (minFSize >= 200.0f) {
            baseSize = 38.0f;
        } else if (minFSize >= 80.0f) {
            baseSize = 28.0f;
        } else {
            baseSize = 18.0f;
        }
        Paint paint = new Paint();
        applyPaintStyle(paint, typeface, baseSize);
        int size = (int) (baseSize / measureTextHeight(paint, sampleText) * minFSize);
        float estimatedSize = size;
        paint.setTextSize(estimatedSize);
        int textHeight = (int) Math.ceil(measureTextHeight(paint, sampleText));
        float measuredHeight = textHeight;
        float diff = minFSize - measuredHeight;
        int count = 0;
        if (Math.abs(diff) >= 5.0f) {
            // Far from the target height: binary search
            Paint searchPaint = new Paint();
            applyPaintStyle(searchPaint, typeface, estimatedSize);
            int low;
            int high;
            int best;
            // The search range spans twice the height gap: e.g. estimate 80 measuring 90 against
            // target 100 searches 80 to 100. A guess that is too tall searches from estimate + 2 ×
            // gap (at least 1) up to the estimate.
            if (measuredHeight < minFSize) {
                low = size;
                high = (int) (diff * 2.0f + estimatedSize);
                best = size;
            } else if (measuredHeight > minFSize) {
                low = (int) Math.max(diff * 2.0f + estimatedSize, 1.0f);
                high = size;
                best = size;
            } else {
                low = 1;
                high = size;
                best = size;
            }
            // Keeps the largest probed size whose rounded-up height is within the target, with at
            // most 100 probes.
            for (; low <= high && count < 100; count++) {
                int mid = (low + high) / 2;
                searchPaint.setTextSize(mid);
                if ((int) Math.ceil(measureTextHeight(searchPaint, sampleText)) <= minFSize) {
                    low = mid + 1;
                    best = mid;
                } else {
                    high = mid - 1;
                }
            }
            searchPaint.setTextSize(best);
            // If no probe fit, best is still the starting size, so it is lowered by one when that
            // size is too tall.
            return (int) Math.ceil(measureTextHeight(searchPaint, sampleText)) > minFSize && best > 1 ? best - 1 : best;
        }
        // Close to the target height: step one size at a time
        if (measuredHeight < minFSize) {
            while (textHeight < minFSize) {
                int nextCount = count + 1;
                if (count > 100) {
                    break;
                }
                int larger = size + 1;
                paint.setTextSize(larger);
                textHeight = (int) Math.ceil(measureTextHeight(paint, sampleText));
                if (textHeight > minFSize) {
                    break;
                }
                count = nextCount;
                size = larger;
            }
        } else if (measuredHeight > minFSize) {
            while (textHeight > minFSize) {
                int nextCount = count + 1;
                if (count > 100) {
                    break;
                }
                size--;
                paint.setTextSize(size);
                textHeight = (int) Math.ceil(measureTextHeight(paint, sampleText));
                count = nextCount;
            }
        }
        return size;
    }

    /**
     * A non-empty letter-spacing map is what enables font-scale stepping when shrinkToFit is set,
     * and it gives letterSpacing priority in applyPaintStyle.
     */
    public final boolean hasFontExtras() {
        WDFont font = this.font;
        return font != null && (font.letterSpacingMap != null && !font.letterSpacingMap.isEmpty());
    }

    public final void applyPaintStyle(Paint paint, Typeface typeface, float f) {
        paint.setTextSize(f);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Log.d("test_font", " initCaptionLetterSpacing letterSpacing = " + this.letterSpacing + " fontSize = " + f);
        // With a map, letterSpacing is used as is, even 0; otherwise a non-zero letterSpacing
        // wins, then the font's default, then 0.
        if (hasFontExtras()) {
            paint.setLetterSpacing(this.letterSpacing);
            return;
        }
        WDFont wDFont = this.font;
        if (this.letterSpacing != 0.0f) {
            paint.setLetterSpacing(this.letterSpacing);
        } else if (wDFont != null) {
            paint.setLetterSpacing(wDFont.defaultLetterSpacing);
        } else {
            paint.setLetterSpacing(0.0f);
        }
    }

    /**
     * Returns null without a slot. Multi-line slots go through repeated layoutText attempts; other
     * slots are sized and, if needed, trimmed to one measured line.
     */
    public final TextFontParam calculateTextParam() {
        TextFontParam textFontParam = null;
        if (this.captionSlot == null) {
            return null;
        }
        // Rebuilds pixel sizes only when the canvas is wider than the source; e.g. source 540×720
        // with canvasWidth 1080 gives canvasHeight 1440 and scaleRatio 2, and slot height 0.1 with
        // lineHeight2 0.8 gives fontSize 115.2. Slot positions are fractions of the canvas.
        if (hasReferenceSize && this.sourceWidth > 0.0f && this.canvasWidth > this.sourceWidth) {
            this.canvasHeight = this.sourceHeight / this.sourceWidth * this.canvasWidth;
            this.fontSize = this.canvasHeight * this.captionSlot.height * this.captionSlot.lineHeight2;
            this.lineSpacing = this.fontSize * this.captionSlot.lineSpacing;
            this.scaleRatio = this.canvasWidth / this.sourceWidth;
            CaptionSlot slot = this.captionSlot;
            this.boundingRect = new RectF(this.canvasWidth * slot.left, this.canvasHeight * slot.top, (slot.left + slot.width) * this.canvasWidth, (slot.top + slot.height) * this.canvasHeight);
            if (Float.compare(this.scaleRatio, 0.0f) <= 0) {
                this.scaleRatio = 1.0f;
            }
        }
        WDFont wDFont = this.font;
        Typeface typeface = wDFont != null ? wDFont.getTypeface() : null;
        if (this.captionSlot.isMultiLine()) {
            float baseFontSize = this.fontSize;
            int initialSize;
            // Underlined captions take the target height as the paint size without measuring
            // glyphs.
            if (this.captionSlot.isUnderlined) {
                initialSize = (int) baseFontSize;
            } else {
                initialSize = (int) fitFontSize(baseFontSize, typeface, this.font != null ? this.font.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你");
            }
            boolean scaleByFont = hasFontExtras() && this.shrinkToFit;
            int minSize;
            if (this.applyMinScale) {
                minSize = (int) Math.ceil(initialSize * this.minScaleStep);
            } else {
                minSize = initialSize;
            }
            if (this.breakByWord) {
                minSize = 1;
            }
            // With font-scale stepping, the floor is the size fitted at the scale
            // FontSizeCalculatorExt.minKeyFloat returns, measured with that scale's letter
            // spacing; the previous spacing is restored afterwards.
            if (scaleByFont) {
                float savedLetterSpacing = this.letterSpacing;
                float minScale = FontSizeCalculatorExt.minKeyFloat(this.font);
                if (this.font != null) {
                    this.letterSpacing = this.font.getLetterSpacing(minScale);
                }
                WDFont sampleFont = this.font;
                minSize = (int) Math.ceil(fitFontSize(minScale * baseFontSize, typeface, sampleFont != null ? sampleFont.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你"));
                this.letterSpacing = savedLetterSpacing;
            }
            TextFontParam attemptParam = new TextFontParam();
            attemptParam.scale = 1.0f;
            float lineHeight = baseFontSize;
            int currentSize = initialSize;
            int attempt = 0;
            // The first pass tries the starting size; each later pass shrinks once before laying
            // out again.
            do {
                if (attempt > 0) {
                    float prevScale = attemptParam.scale;
                    float prevLetterSpacing = this.letterSpacing;
                    // Font-scale stepping takes the next scale from
                    // FontSizeCalculatorExt.scaledFontSize, derives line height and letter spacing
                    // from it, and refits the paint size; otherwise the size drops by one.
                    if (scaleByFont) {
                        float nextScale = FontSizeCalculatorExt.scaledFontSize(this.font, lineHeight, baseFontSize);
                        attemptParam.scale = nextScale;
                        lineHeight = nextScale * baseFontSize;
                        if (this.font != null) {
                            this.letterSpacing = this.font.getLetterSpacing(nextScale);
                        }
                        WDFont sampleFont = this.font;
                        currentSize = (int) fitFontSize(lineHeight, typeface, sampleFont != null ? sampleFont.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你");
                    } else {
                        currentSize--;
                    }
                    if (currentSize < minSize) {
                        // Breaking here leaves attemptParam holding the last attempt at or above
                        // the floor.
                        attemptParam.scale = prevScale;
                        this.letterSpacing = prevLetterSpacing;
                        break;
                    }
                    // Line height shrinks in proportion to the size, e.g. start 40, base 50 and
                    // size 36 give 45.
                    if (!scaleByFont) {
                        lineHeight = (float) currentSize / initialSize * baseFontSize;
                    }
                }
                attempt++;
                attemptParam.fontSize = currentSize;
                attemptParam.lineHeight = lineHeight;
                // Font-scale stepping spaces lines by the slot's lineSpacing fraction of the
                // current line height; otherwise it uses the fixed lineSpacing pixels.
                if (scaleByFont) {
                    attemptParam.lineSpace = this.captionSlot.lineSpacing * lineHeight;
                } else {
                    attemptParam.lineSpace = this.lineSpacing;
                }
                MultiLineParam multiLineParam = new MultiLineParam();
                multiLineParam.lineSpace = 0.0f;
                multiLineParam.maxWidth = 0.0f;
                multiLineParam.maxHeight = 0.0f;
                multiLineParam.fontSize = 0.0f;
                multiLineParam.paint = null;
                TextPaint textPaint = new TextPaint();
                applyPaintStyle(textPaint, typeface, currentSize);
                multiLineParam.paint = textPaint;
                multiLineParam.lineSpace = attemptParam.lineSpace;
                multiLineParam.maxWidth = this.boundingRect.width();
                multiLineParam.maxHeight = this.boundingRect.height();
                // The height budget counts the line height, not the paint size.
                multiLineParam.fontSize = lineHeight;
                ValidateCaptionParam layoutResult = layoutText(this.content, multiLineParam);
                // Empty content gives no layout, so the attempt keeps no text.
                if (layoutResult != null) {
                    attemptParam.lineCount = layoutResult.lineCount;
                    attemptParam.text = layoutResult.text;
                    attemptParam.lineEndIndices = layoutResult.lineEndIndices;
                    attemptParam.lineWidths = layoutResult.lineWidths;
                    attemptParam.multiLine = layoutResult.lineCount > 1;
                    attemptParam.truncated = layoutResult.truncated;
                    attemptParam.textTotalWidth = layoutResult.maxLineWidth;
                    attemptParam.textTotalHeight = layoutResult.textBounds.height();
                    attemptParam.textScale = this.scaleRatio;
                    if (this.breakByWord) {
                        // Check whether the longest words still wrap across lines at this size
                        ArrayList<String> words = new ArrayList<>();
                        if (this.content.contains("\n")) {
                            for (String line : this.content.split("\n")) {
                                words.addAll(Arrays.asList(line.split("\\s+")));
                            }
                        } else {
                            words.addAll(Arrays.asList(this.content.split("\\s+")));
                        }
                        int max = words.stream().mapToInt(new IntExtractor(11)).max().orElse(0);
                        String[] longestWords = (String[]) words.stream().filter(new SentimentLabelPredicate(max, 2)).toArray(new StringArrayGenerator());
                        boolean wordWrapped = false;
                        // Each selected word is laid out alone in the same box; a word that needs
                        // more than one line means this size still splits a word.
                        for (String word : longestWords) {
                            ValidateCaptionParam wordLayout = layoutText(word, multiLineParam);
                            if (wordLayout != null && wordLayout.lineCount > 1) {
                                wordWrapped = true;
                                break;
                            }
                        }
                        attemptParam.wordWrapped = wordWrapped;
                    }
                }
            } while ((!TextUtils.equals(attemptParam.text, this.content) || attemptParam.truncated || this.breakByWord && attemptParam.wordWrapped) && currentSize > minSize);
            textFontParam = attemptParam;
            if (this.content == null || textFontParam.text == null) {
                Log.d("test_font", "original content size = 0 valid content size = 0 param = " + textFontParam);
            } else {
                Log.d("test_font", "original content size = " + this.content.length() + " valid content size = " + textFontParam.text.length() + " text total Width = " + textFontParam.textTotalWidth + " param = " + textFontParam);
            }
        } else {
            TextFontParam directParam = new TextFontParam();
            directParam.text = this.content;
            float lineHeightRatio = captionSlot.lineHeight2;
            // The target height is the box height times lineHeight2, or times 0.73394495 when
            // lineHeight2 is within 0.01 of zero; e.g. a 100 pixel box gives 73.39.
            float height = this.boundingRect.height() * (Math.abs(lineHeightRatio - 0.0f) < 0.01f ? 0.73394495f : lineHeightRatio);
            WDFont sampleFont = this.font;
            String sampleText = sampleFont != null ? sampleFont.getSampleText() : "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你";
            int size;
            if (this.captionSlot.isUnderlined) {
                size = (int) height;
            } else {
                size = (int) fitFontSize(height, typeface, sampleText);
            }
            Paint paint = new Paint();
            applyPaintStyle(paint, typeface, size);
            RectF rectF = new RectF(0.0f, 0.0f, measureTextWidth(paint, this.content), measureTextHeight(paint, sampleText));
            boolean scaleByFont = hasFontExtras() && this.shrinkToFit;
            // This floor only limits font-scale stepping; once the size reaches it, single-line
            // shrinking switches to trimming characters.
            int minSize = scaleByFont ? (int) fitFontSize(FontSizeCalculatorExt.minKeyFloat(this.font) * height, typeface, sampleText) : size;
            float maxWidth = this.boundingRect.width();
            float lineHeight;
            if (hasFontExtras() && !this.shrinkToFit && this.letterSpacingScale > 0.0f && this.letterSpacingScale != 1.0f) {
                lineHeight = this.letterSpacingScale * height;
                size = (int) fitFontSize(lineHeight, typeface, sampleText);
            } else {
                lineHeight = height;
            }
            // The first pass only measures at the starting size and every later pass shrinks once;
            // the loop ends when the width fits within 0.01 pixels of the box or after 1000
            // passes.
            boolean first = true;
            int iterations = 0;
            do {
                if (!first) {
                    if (this.content.length() <= 0) {
                        break;
                    }
                    // Trimming rewrites this.content, so the field keeps the shortened text after
                    // the call.
                    if (this.shrinkToFit) {
                        if (scaleByFont && size > minSize) {
                            directParam.scale = FontSizeCalculatorExt.scaledFontSize(this.font, lineHeight, height);
                            lineHeight = directParam.scale * height;
                            size = (int) fitFontSize(lineHeight, typeface, sampleText);
                        } else {
                            // Drop the last character, or the last two if they form an emoji
                            String tail;
                            if (this.content.length() > 1) {
                                try {
                                    tail = String.valueOf(new char[]{this.content.charAt(this.content.length() - 2), this.content.charAt(this.content.length() - 1)});
                                } catch (Exception e) {
                                    LoggerUtil.logException("exception:", e);
                                    tail = null;
                                }
                            } else {
                                tail = null;
                            }
                            // A trailing pair of chars that EmojiUtil treats as an emoji is
                            // dropped together so it is not split; e.g. "Hi" followed by a
                            // two-char emoji becomes "Hi".
                            if (!TextUtils.isEmpty(tail) && EmojiUtil.isEmojiString(tail)) {
                                this.content = this.content.substring(0, this.content.length() - 2);
                            } else {
                                this.content = this.content.substring(0, this.content.length() - 1);
                            }
                            directParam.truncated = true;
                        }
                    } else {
                        // Without shrinkToFit only the size drops, by one per pass, and no floor
                        // applies.
                        size--;
                    }
                } else {
                    first = false;
                }
                paint.setTextSize(size);
                rectF = new RectF(0.0f, 0.0f, measureTextWidth(paint, this.content), measureTextHeight(paint, sampleText));
            } while (++iterations <= 1000 && rectF.width() > maxWidth + 0.01f);
            directParam.text = this.content;
            directParam.fontSize = size;
            // Both sizes are rounded up to whole pixels.
            directParam.textTotalWidth = (float) Math.ceil(rectF.width());
            directParam.textTotalHeight = (float) Math.ceil(rectF.height());
            directParam.textScale = this.scaleRatio;
            textFontParam = directParam;
        }
        return textFontParam;
    }

    /**
     * Returns null for empty text. Otherwise it lays the text out at maxWidth with DynamicLayout
     * and keeps lines while their stacked height fits maxHeight and maxLines allows.
     */
    public final ValidateCaptionParam layoutText(String text, MultiLineParam multiLineParam) {
        ValidateCaptionParam validateCaptionParam = null;
        if (!TextUtils.isEmpty(text)) {
            // Lines that end in a newline have its measured width removed, so the newline does not
            // count toward line width.
            float newlineWidth = multiLineParam.paint.measureText("\n");
            validateCaptionParam = new ValidateCaptionParam();
            validateCaptionParam.lineEndIndices = new ArrayList<>();
            validateCaptionParam.lineWidths = new ArrayList<>();
            validateCaptionParam.truncated = false;
            validateCaptionParam.text = "";
            validateCaptionParam.lineEndIndices.clear();
            validateCaptionParam.lineWidths.clear();
            validateCaptionParam.lineCount = 0;
            validateCaptionParam.maxLineWidth = 0.0f;
            validateCaptionParam.textBounds = null;
            float maxWidth = multiLineParam.maxWidth;
            // A negative width is clamped to 0, and the clamp is written back into the caller's
            // MultiLineParam.
            multiLineParam.maxWidth = Math.max(maxWidth, 0.0f);
            DynamicLayout dynamicLayout = new DynamicLayout(text, multiLineParam.paint, Math.round(multiLineParam.maxWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, multiLineParam.lineSpace, false);
            int lineCount = dynamicLayout.getLineCount();
            float maxLineWidth = 0.0f;
            float textTotalHeight = 0.0f;
            for (int i = 0; i < lineCount; i++) {
                // Line i needs (i+1) line heights plus i gaps; e.g. height 40, gap 10 and
                // maxHeight 130 allow lines ending at 40 and 90 but cut at 140, leaving two lines.
                float heightOfLine = ((i + 1) * multiLineParam.fontSize) + (i * multiLineParam.lineSpace);
                if (heightOfLine > multiLineParam.maxHeight + 0.01f || i + 1 > this.maxLines) {
                    validateCaptionParam.truncated = true;
                    break;
                }
                validateCaptionParam.lineCount = i + 1;
                float lineWidth = dynamicLayout.getLineWidth(i);
                int lineStart = dynamicLayout.getLineStart(i);
                int lineEnd = dynamicLayout.getLineEnd(i);
                if (text.substring(lineStart, lineEnd).endsWith("\n")) {
                    lineWidth -= newlineWidth;
                }
                validateCaptionParam.maxLineWidth = Math.max(maxLineWidth, lineWidth);
                maxLineWidth = validateCaptionParam.maxLineWidth;
                // The kept text is the concatenation of the kept lines, so callers compare it with
                // the input to see whether anything was cut.
                validateCaptionParam.text = validateCaptionParam.text + text.substring(lineStart, lineEnd);
                validateCaptionParam.lineWidths.add(Integer.valueOf((int) lineWidth));
                // An end offset is recorded for every kept line except the layout's last line, so
                // an uncut layout gives one fewer offset than lines.
                if (i < lineCount - 1) {
                    validateCaptionParam.lineEndIndices.add(Integer.valueOf(lineEnd));
                }
                textTotalHeight = heightOfLine;
            }
            // If no line fits, the box has zero height and the kept text is empty.
            validateCaptionParam.textBounds = new RectF(0.0f, 0.0f, maxLineWidth, textTotalHeight);
        }
        return validateCaptionParam;
    }

    /**
     * Filters text down to the code points that fall in any range, using inclusive "start" and
     * "end" bounds, and keeps emoji characters regardless. Text that is null, empty or wholly
     * emoji, or that comes with no ranges, is returned unchanged; e.g. the range start 65, end 90
     * turns "AbC" into "AC". On an exception, the characters kept so far are returned.
     */
    public static String getRefText(String text, ArrayList<HashMap<String, Integer>> ranges) {
        StringBuilder sb = new StringBuilder();
        try {
            if (text == null || text.isEmpty()) {
                return text;
            }
            if (EmojiUtil.isEmojiString(text)) {
                return text;
            }
            if (ranges != null && ranges.size() != 0) {
                int codePointCount = text.codePointCount(0, text.length());
                // Walks by code point, so a surrogate pair is tested as one character.
                for (int i = 0; i < codePointCount; i++) {
                    int codePoint = text.codePointAt(text.offsetByCodePoints(0, i));
                    String character = new String(Character.toChars(codePoint));
                    if (EmojiUtil.isEmojiString(character)) {
                        sb.append(character);
                    } else {
                        Iterator<HashMap<String, Integer>> it = ranges.iterator();
                        while (it.hasNext()) {
                            HashMap<String, Integer> range = it.next();
                            Integer start = range.get("start");
                            Integer end = range.get("end");
                            // A range with a missing bound never matches.
                            if (end != null && codePoint <= end.intValue() && start != null && codePoint >= start.intValue()) {
                                sb.append(character);
                                break;
                            }
                        }
                    }
                }
                return sb.toString();
            }
            return text;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return sb.toString();
    }

}
