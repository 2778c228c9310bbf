/*
 * Reruns a captured AutoResizeText_oObr_t0 call with the Composer it is handed, passing every
 * stored argument back unchanged except the two changed-flag words. The variant decides whether
 * the stored text is treated as a String or an AnnotatedString, which selects the matching
 * overload.
 */
package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AutoResizeTextWrapper implements Function2 {
    public final int variant;
    /**
     * Held as CharSequence so one field can carry either text type; invoke casts it according to
     * variant, and a mismatch throws ClassCastException.
     */
    public final CharSequence text;
    public final FontSizeRange fontSizeRange;
    public final Modifier modifier;
    public final long color;
    public final FontStyle fontStyle;
    public final FontWeight fontWeight;
    public final FontFamily fontFamily;
    public final long letterSpacing;
    public final TextDecoration textDecoration;
    public final TextAlign textAlign;
    public final long lineHeight;
    public final int overflow;
    public final boolean softWrap;
    public final int maxLines;
    public final TextStyle style;
    /**
     * Changed-flag words from the first call; changed is rerun with its lowest bit set, changed1
     * without it.
     */
    public final int changed;
    public final int changed1;
    /**
     * Passed back as is, so the same default parameters apply on every rerun.
     */
    public final int defaults;

    public AutoResizeTextWrapper(CharSequence text, FontSizeRange fontSizeRange, Modifier modifier, long color, FontStyle fontStyle, FontWeight fontWeight, FontFamily fontFamily, long letterSpacing, TextDecoration textDecoration, TextAlign textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, TextStyle style, int changed, int changed1, int defaults, int variant) {
        this.variant = variant;
        this.text = text;
        this.fontSizeRange = fontSizeRange;
        this.modifier = modifier;
        this.color = color;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontFamily = fontFamily;
        this.letterSpacing = letterSpacing;
        this.textDecoration = textDecoration;
        this.textAlign = textAlign;
        this.lineHeight = lineHeight;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.style = style;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Variant 0 expects a String; any other variant expects an AnnotatedString.
        switch (this.variant) {
            case 0:
                String text = (String) this.text;
                // After this cast the second argument is unboxed, which throws if it is not an
                // Integer, and its value is discarded.
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // OR-ing with 1 sets the lowest bit before updateChangedFlags adjusts the word, so
                // a changed of 6 becomes 7; changed1 is not ORed.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
                AutoResizeTextViewKt.AutoResizeText_oObr_t0(text, this.fontSizeRange, this.modifier, this.color, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.style, composer, flags, flags1, this.defaults);
                return Unit.INSTANCE;
            default:
                AnnotatedString text2 = (AnnotatedString) this.text;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Same flag handling as the String branch.
                int flags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                int flags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
                AutoResizeTextViewKt.AutoResizeText_oObr_t0(text2, this.fontSizeRange, this.modifier, this.color, this.fontStyle, this.fontWeight, this.fontFamily, this.letterSpacing, this.textDecoration, this.textAlign, this.lineHeight, this.overflow, this.softWrap, this.maxLines, this.style, composer2, flags2, flags3, this.defaults);
                return Unit.INSTANCE;
        }
    }
}
