/*
 * Restart block for the bottom quantity bar. It captures the quantity, the subtotal and label
 * text, three flags, the quantity range, a modifier, a key object and two callbacks. On invoke it
 * re-runs BottomQtyViewKt.BottomQtyView with them on the given Composer. The parameter list is
 * long enough that Compose splits its changed bits across two words, $$changed and $$changed1, and
 * both are forwarded together with a single default mask.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BottomQtyViewComposable implements Function2 {
    public final int $quantity;
    public final String $subtotal;
    public final String $label;
    public final boolean $enabled;
    public final boolean $loading;
    public final boolean $personalizeEnabled;
    public final int $minQuantity;
    public final int $maxQuantity;
    public final Modifier $modifier;
    public final Object $key;
    public final Function1 $onQtyChange;
    public final Function0 $onNext;
    public final int $$changed;
    /**
     * Second changed word, holding the bits for the parameters that do not fit into $$changed.
     */
    public final int $$changed1;
    public final int $$default;

    public BottomQtyViewComposable(final int quantity, final String subtotal, final String label, final boolean enabled, final boolean loading, final boolean personalizeEnabled, final int minQuantity, final int maxQuantity, final Modifier modifier, final Object key, final Function1 onQtyChange, final Function0 onNext, final int changed, final int changed1, final int defaultMask) {
        this.$quantity = quantity;
        this.$subtotal = subtotal;
        this.$label = label;
        this.$enabled = enabled;
        this.$loading = loading;
        this.$personalizeEnabled = personalizeEnabled;
        this.$minQuantity = minQuantity;
        this.$maxQuantity = maxQuantity;
        this.$modifier = modifier;
        this.$key = key;
        this.$onQtyChange = onQtyChange;
        this.$onNext = onNext;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int quantity = this.$quantity;
        String subtotal = this.$subtotal;
        String label = this.$label;
        boolean enabled = this.$enabled;
        boolean loading = this.$loading;
        boolean personalizeEnabled = this.$personalizeEnabled;
        int minQuantity = this.$minQuantity;
        int maxQuantity = this.$maxQuantity;
        Modifier modifier = this.$modifier;
        Object key = this.$key;
        Function1 onQtyChange = this.$onQtyChange;
        Function0 onNext = this.$onNext;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // Only the first word gets the force bit ORed in; the second goes through
        // updateChangedFlags as it is, since the force flag lives in bit 0 of the first word.
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        // Values are passed by position and several share a type, such as the two Strings, the
        // three booleans and the two quantity bounds, so this order must match BottomQtyView
        // exactly.
        BottomQtyViewKt.BottomQtyView(quantity, subtotal, label, enabled, loading, personalizeEnabled, minQuantity, maxQuantity, modifier, key, onQtyChange, onNext, composer, updateChangedFlags, updateChangedFlags1, this.$$default);
        return Unit.INSTANCE;
    }

}
