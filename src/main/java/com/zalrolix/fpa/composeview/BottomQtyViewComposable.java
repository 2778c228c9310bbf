package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for BottomQtyView. The composable has more parameters than one changed mask can
 * describe, so its per-parameter change state is split across two masks.
 */
public final class BottomQtyViewComposable implements Function2 {
    public final int $total;
    public final String $title;
    public final String $subtitle;
    public final boolean $selected;
    public final boolean $enabled;
    public final boolean $expanded;
    public final int $quantity;
    public final int $maxQuantity;
    public final Modifier $modifier;
    public final Object $data;
    public final Function1 $onQuantityChange;
    public final Function0 $onTap;
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;

    /**
     * The last three ints are, in order, the first changed mask, the second changed mask and the
     * default mask.
     */
    public BottomQtyViewComposable(final int i, final String str, final String str2, final boolean z, final boolean z2, final boolean z3, final int i2, final int i3, final Modifier modifier, final Object obj, final Function1 function1, final Function0 function0, final int i4, final int i5, final int i6) {
        this.$total = i;
        this.$title = str;
        this.$subtitle = str2;
        this.$selected = z;
        this.$enabled = z2;
        this.$expanded = z3;
        this.$quantity = i2;
        this.$maxQuantity = i3;
        this.$modifier = modifier;
        this.$data = obj;
        this.$onQuantityChange = function1;
        this.$onTap = function0;
        this.$$changed = i4;
        this.$$changed1 = i5;
        this.$$default = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int i = this.$total;
        String str = this.$title;
        String str2 = this.$subtitle;
        boolean z = this.$selected;
        boolean z2 = this.$enabled;
        boolean z3 = this.$expanded;
        int i2 = this.$quantity;
        int i3 = this.$maxQuantity;
        Modifier modifier = this.$modifier;
        Object data = this.$data;
        Function1 function1 = this.$onQuantityChange;
        Function0 function0 = this.$onTap;
        // The force bit lives only in the first mask, so the second mask is passed without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        BottomQtyViewKt.BottomQtyView(i, str, str2, z, z2, z3, i2, i3, modifier, data, function1, function0, composer, updateChangedFlags, updateChangedFlags2, this.$$default);
        return Unit.INSTANCE;
    }

}
