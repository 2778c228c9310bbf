/*
 * Restart lambda for `AIFilterStyleItem`. It captures the item, its selected and enabled flags,
 * the click handler, the modifier, the changed flags and the defaults mask. On invoke it calls the
 * composable again with exactly those captured values.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AIFilterStyleItemLambda implements Function2 {
    public final AIFilterStyleItem item;
    public final boolean selected;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    public AIFilterStyleItemLambda(AIFilterStyleItem item, boolean selected, boolean enabled, Function0 onClick, Modifier modifier, int changed, int defaults) {
        this.item = item;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Bit 0 is set on the captured flags before `updateChangedFlags`, in the same way as the
        // other restart lambdas here.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The captured defaults mask is forwarded, so parameters that used their defaults the
        // first time use them again.
        AIFilterScreenKt.AIFilterStyleItem(this.item, this.selected, this.enabled, this.onClick, this.modifier, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
