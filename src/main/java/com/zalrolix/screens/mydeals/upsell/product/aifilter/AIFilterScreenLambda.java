/*
 * Captures three float sizes, a modifier and the changed flags at creation time. On invoke it
 * forwards all of them unchanged to `AIFilterLoading_UuyPYSY`.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls AIFilterLoading again with the captured sizes and modifier when its scope
 * recomposes.
 */
public final class AIFilterScreenLambda implements Function2 {
    public final float first;
    public final Modifier modifier;
    public final float second;
    public final float third;
    public final int changed;

    public AIFilterScreenLambda(float first, Modifier modifier, float second, float third, int changed) {
        this.first = first;
        this.modifier = modifier;
        this.second = second;
        this.third = third;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is set on the captured flags before they are passed through `updateChangedFlags`.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // A literal 0 is passed as the last argument, unlike `AIFilterStyleItemLambda`, which
        // forwards captured defaults.
        AIFilterScreenKt.AIFilterLoading_UuyPYSY(this.first, this.modifier, this.second, this.third, composer, updateChangedFlags, 0);
        return Unit.INSTANCE;
    }
}
