/*
 * Splits text into the lines Android would wrap it into, by building a StaticLayout with the same
 * settings a TextView uses. Params.Builder.from copies width, spacing, padding, breaking,
 * hyphenation, justification, fallback spacing and direction from a TextView. Params freezes those
 * settings. getTextLines lays the text out with them and returns one CharSequence per line.
 */
package com.zalrolix.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextMeasureUtil {

    /**
     * Lays out the whole text from 0 to its length and cuts it at each line boundary; an empty
     * text still yields one empty line.
     */
    public static List<CharSequence> getTextLines(CharSequence text, Params params) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), params.textPaint, params.width)
                .setAlignment(params.alignment)
                .setLineSpacing(params.lineSpacingExtra, params.lineSpacingMultiplier)
                .setIncludePad(params.includePad)
                .setBreakStrategy(params.breakStrategy)
                .setHyphenationFrequency(params.hyphenationFrequency)
                .setJustificationMode(params.justificationMode);
        builder.setUseLineSpacingFromFallbacks(params.useLineSpacingFromFallbacks);
        builder.setTextDirection(params.textDirection);

        StaticLayout staticLayout = builder.build();
        List<CharSequence> lines = new ArrayList<>();
        // Line ends include trailing whitespace and any newline, so the text ab followed by a
        // newline and cd yields ab plus the newline, then cd.
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            lines.add(staticLayout.getText().subSequence(staticLayout.getLineStart(i), staticLayout.getLineEnd(i)));
        }
        return lines;
    }

    /**
     * Holds the StaticLayout.Builder settings used to measure text.
     */
    public static class Params {
        public final TextPaint textPaint;
        public final int width;
        public final Layout.Alignment alignment;
        public final float lineSpacingExtra;
        public final float lineSpacingMultiplier;
        public final boolean includePad;
        public final int breakStrategy;
        public final int hyphenationFrequency;
        public final int justificationMode;
        public final boolean useLineSpacingFromFallbacks;
        public final TextDirectionHeuristic textDirection;

        /**
         * Copies every builder field once, so later changes to the builder do not affect this
         * Params.
         */
        public Params(Builder builder) {
            this.textPaint = builder.textPaint;
            this.alignment = builder.alignment;
            this.lineSpacingExtra = builder.lineSpacingExtra;
            this.lineSpacingMultiplier = builder.lineSpacingMultiplier;
            this.includePad = builder.includePad;
            this.breakStrategy = builder.breakStrategy;
            this.hyphenationFrequency = builder.hyphenationFrequency;
            this.justificationMode = builder.justificationMode;
            this.useLineSpacingFromFallbacks = builder.useLineSpacingFromFallbacks;
            this.textDirection = builder.textDirection;

            this.width = builder.width;
        }

        public static final class Builder {
            public TextPaint textPaint;
            public int width;
            public Layout.Alignment alignment;
            public float lineSpacingExtra;
            public float lineSpacingMultiplier;
            public boolean includePad;
            public int breakStrategy;
            public int hyphenationFrequency;
            public int justificationMode;
            public boolean useLineSpacingFromFallbacks;
            public TextDirectionHeuristic textDirection;


            /**
             * Gives matching lines only after the view is laid out: before that, getWidth returns
             * 0 and getLayout returns null.
             */
            public static Builder from(TextView view) {
                Layout layout = view.getLayout();

                Builder builder = new Builder();

                builder.lineSpacingMultiplier = 1.0f;
                builder.includePad = true;

                // Width available to text: for a 400 px view with compound padding 16 and 24 this
                // is 360.
                builder.width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();

                builder.lineSpacingExtra = view.getLineSpacingExtra();
                builder.lineSpacingMultiplier = view.getLineSpacingMultiplier();

                builder.includePad = view.getIncludeFontPadding();
                builder.breakStrategy = view.getBreakStrategy();
                builder.hyphenationFrequency = view.getHyphenationFrequency();
                builder.justificationMode = view.getJustificationMode();

                // Without a layout a default TextPaint is used, so the view's text size and
                // typeface are not applied and the line breaks can differ from what is displayed.
                if (layout != null) {
                    builder.textPaint = layout.getPaint();
                    builder.alignment = layout.getAlignment();
                } else {
                    builder.textPaint = new TextPaint();
                    builder.alignment = Layout.Alignment.ALIGN_NORMAL;
                }

                builder.useLineSpacingFromFallbacks = view.isFallbackLineSpacing();
                // Direction comes from the view's resolved heuristic, not from the layout.
                builder.textDirection = view.getTextDirectionHeuristic();


                return builder;
            }
        }
    }
}
