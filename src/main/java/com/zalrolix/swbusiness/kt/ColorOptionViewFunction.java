/*
 * Restart lambda that calls QuickOptionsKt.ColorOptionView_zTRkEkM again with the modifier,
 * options, color, dimension and selection captured at construction. A recompose scope can use it
 * to redraw the color option with the same inputs.
 */
package com.zalrolix.swbusiness.kt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColorOptionViewFunction implements Function2 {
    public final long color;
    public final int extraFlags;
    public final int changedFlags;
    public final float dimension;
    public final Modifier modifier;
    public final List options;
    public final boolean selected;

    public ColorOptionViewFunction(Modifier modifier, List options, long color, float dimension, boolean selected, int changedFlags, int extraFlags) {
        this.modifier = modifier;
        this.options = options;
        this.color = color;
        this.dimension = dimension;
        this.selected = selected;
        this.changedFlags = changedFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        // ORing in 1 sets the lowest bit before updateChangedFlags adjusts the word for the
        // restarted call, so a changedFlags of 6 becomes 7. extraFlags is passed on untouched.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        QuickOptionsKt.ColorOptionView_zTRkEkM(this.modifier, this.options, this.color, this.dimension, this.selected, composer, updateChangedFlags, this.extraFlags);
        return Unit.INSTANCE;
    }
}
