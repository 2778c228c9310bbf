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

/**
 * Restart block for SmartAdaptiveText. Each field holds one argument of the last call, in call
 * order. The long and int fields are passed as raw values, exactly as the composable receives
 * them.
 */
public final class SmartAdaptiveTextComposable implements Function2 {
    public final String $text;
    public final Modifier $modifier;
    public final long $color;
    public final boolean $softWrap;
    public final int $minLines;
    public final TextStyle $style;
    public final long $fontSize;
    public final FontStyle $fontStyle;
    public final FontWeight $fontWeight;
    public final FontFamily $fontFamily;
    public final long $letterSpacing;
    public final TextDecoration $textDecoration;
    public final TextAlign $textAlign;
    public final long $lineHeight;
    public final int $overflow;
    public final boolean $isAdaptive;
    public final int $maxLines;
    public final int $layoutAlignment;
    public final Object $vamp;
    public final Function1 $onLayout;
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;

    /**
     * The last three ints are, in order, the first changed mask, the second changed mask and the
     * default mask.
     */
    public SmartAdaptiveTextComposable(final String str, final Modifier modifier, final long j, final boolean z, final int i, final TextStyle textStyle, final long j2, final FontStyle fontStyle, final FontWeight fontWeight, final FontFamily fontFamily, final long j3, final TextDecoration textDecoration, final TextAlign textAlign, final long j4, final int i2, final boolean z2, final int i3, final int i4, final Object obj, final Function1 function1, final int i5, final int i6, final int i7) {
        this.$text = str;
        this.$modifier = modifier;
        this.$color = j;
        this.$softWrap = z;
        this.$minLines = i;
        this.$style = textStyle;
        this.$fontSize = j2;
        this.$fontStyle = fontStyle;
        this.$fontWeight = fontWeight;
        this.$fontFamily = fontFamily;
        this.$letterSpacing = j3;
        this.$textDecoration = textDecoration;
        this.$textAlign = textAlign;
        this.$lineHeight = j4;
        this.$overflow = i2;
        this.$isAdaptive = z2;
        this.$maxLines = i3;
        this.$layoutAlignment = i4;
        this.$vamp = obj;
        this.$onLayout = function1;
        this.$$changed = i5;
        this.$$changed1 = i6;
        this.$$default = i7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Twenty parameters need two changed masks. The force bit is set only in the first mask,
        // and the second is only run through updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // Argument order must match the composable's signature exactly. Many neighbouring
        // parameters share a type, so a swap would still compile.
        SmartAdaptiveTextKt.SmartAdaptiveText_Yh1SHdA(this.$text, this.$modifier, this.$color, this.$softWrap, this.$minLines, this.$style, this.$fontSize, this.$fontStyle, this.$fontWeight, this.$fontFamily, this.$letterSpacing, this.$textDecoration, this.$textAlign, this.$lineHeight, this.$overflow, this.$isAdaptive, this.$maxLines, this.$layoutAlignment, this.$vamp, this.$onLayout, composer, updateChangedFlags, updateChangedFlags1, this.$$default);
        return Unit.INSTANCE;
    }
}
