package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for QuantityView. When Compose re-runs this scope, it calls the composable again
 * with the arguments captured at the last composition.
 */
public final class QuantityViewComposable implements Function2 {
    public final Object $value;
    public final int $min;
    public final int $max;
    public final boolean $enabled;
    public final Function1 $onChange;
    public final int $$changed;
    public final int $$default;

    public QuantityViewComposable(Object value, int i2, int i3, boolean z, Function1 function1, int i4, int i5) {
        this.$value = value;
        this.$min = i2;
        this.$max = i3;
        this.$enabled = z;
        this.$onChange = function1;
        this.$$changed = i4;
        this.$$default = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        Object value = this.$value;
        int i2 = this.$min;
        int i3 = this.$max;
        boolean z = this.$enabled;
        Function1 function = this.$onChange;
        // Setting bit 0 of the changed mask marks the call as forced. The default mask passes
        // unchanged, so omitted parameters keep their defaults.
        QuantityViewKt.QuantityView(value, i2, i3, z, function, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
