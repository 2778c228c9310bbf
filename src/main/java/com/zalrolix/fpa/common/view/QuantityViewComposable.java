/*
 * Restart block for the quantity view: when Compose recomposes, it calls invoke with a fresh
 * Composer, and invoke re-runs QuantityViewKt.QuantityView with the value, range, enabled flag and
 * callback captured when the block was built.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QuantityViewComposable implements Function2 {
    public final Object $value;
    public final int $min;
    public final int $max;
    public final boolean $enabled;
    public final Function1 $onChange;
    public final int $$changed;
    public final int $$default;

    public QuantityViewComposable(Object value, int min, int max, boolean enabled, Function1 onChange, int changed, int defaultMask) {
        this.$value = value;
        this.$min = min;
        this.$max = max;
        this.$enabled = enabled;
        this.$onChange = onChange;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        Object value = this.$value;
        int min = this.$min;
        int max = this.$max;
        boolean enabled = this.$enabled;
        Function1 onChange = this.$onChange;
        // ORing 1 into the changed flags before updateChangedFlags marks the restarted call as
        // forced, while $$default keeps telling QuantityView which parameters fall back to their
        // defaults.
        QuantityViewKt.QuantityView(value, min, max, enabled, onChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
