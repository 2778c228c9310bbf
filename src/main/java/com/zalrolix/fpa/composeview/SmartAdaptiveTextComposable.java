/*
 * Restart block for the adaptive text composable. It captures every argument of
 * SmartAdaptiveTextKt.SmartAdaptiveText_Yh1SHdA, from the text and modifier through the style,
 * font and layout settings to the layout callback. On invoke it re-runs that function with them on
 * the given Composer. With this many parameters the changed bits span two words, $$changed and
 * $$changed1, which are forwarded together with one default mask.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SmartAdaptiveTextComposable implements Function2 {
    public final String $text;
    public final Modifier $modifier;
    /**
     * A Compose color travels as a packed long, so it is stored and passed as a raw long.
     */
    public final long $color;
    public final boolean $isAdaptive;
    public final int $offset;
    public final TextStyle $style;
    /**
     * This size, $letterSpacing and $lineHeight are Compose text units held as raw long values, so
     * the unit is part of the bits and the value must not be read as a plain number.
     */
    public final long $fontSize;
    public final FontStyle $fontStyle;
    public final FontWeight $fontWeight;
    public final FontFamily $fontFamily;
    public final long $letterSpacing;
    public final TextDecoration $textDecoration;
    public final TextAlign $textAlign;
    public final long $lineHeight;
    public final int $overflow;
    public final boolean $softWrap;
    public final int $maxLines;
    public final int $minLines;
    /**
     * Kept as an Object and handed over unchanged; its meaning is set by the called function.
     */
    public final Object $hint;
    public final Function1 $onTextLayout;
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;

    public SmartAdaptiveTextComposable(final String text, final Modifier modifier, final long color, final boolean isAdaptive, final int offset, final TextStyle style, final long fontSize, final FontStyle fontStyle, final FontWeight fontWeight, final FontFamily fontFamily, final long letterSpacing, final TextDecoration textDecoration, final TextAlign textAlign, final long lineHeight, final int overflow, final boolean softWrap, final int maxLines, final int minLines, final Object hint, final Function1 onTextLayout, final int changed, final int changed1, final int defaultMask) {
        this.$text = text;
        this.$modifier = modifier;
        this.$color = color;
        this.$isAdaptive = isAdaptive;
        this.$offset = offset;
        this.$style = style;
        this.$fontSize = fontSize;
        this.$fontStyle = fontStyle;
        this.$fontWeight = fontWeight;
        this.$fontFamily = fontFamily;
        this.$letterSpacing = letterSpacing;
        this.$textDecoration = textDecoration;
        this.$textAlign = textAlign;
        this.$lineHeight = lineHeight;
        this.$overflow = overflow;
        this.$softWrap = softWrap;
        this.$maxLines = maxLines;
        this.$minLines = minLines;
        this.$hint = hint;
        this.$onTextLayout = onTextLayout;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // Only the first word gets the force bit by ORing 1; the second word is only run through
        // updateChangedFlags.
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // All twenty arguments go by position, and several share a type, such as the four longs
        // and the four ints, so this order must match the function's parameter list exactly or
        // values land in the wrong slots without a compile error.
        SmartAdaptiveTextKt.SmartAdaptiveText_Yh1SHdA(this.$text, this.$modifier, this.$color, this.$isAdaptive, this.$offset, this.$style, this.$fontSize, this.$fontStyle, this.$fontWeight, this.$fontFamily, this.$letterSpacing, this.$textDecoration, this.$textAlign, this.$lineHeight, this.$overflow, this.$softWrap, this.$maxLines, this.$minLines, this.$hint, this.$onTextLayout, composer, updateChangedFlags, updateChangedFlags1, this.$$default);
        return Unit.INSTANCE;
    }
}
