/*
 * Compose restart lambda for two quantity pickers that take the same values in different orders.
 * The constructor overload chosen fixes variant. The one taking the modifier before
 * onQuantityChange sets 1 and restarts SizeSelectionWithQtyKt.QtySelector. The one taking
 * onQuantityChange second sets 0 and restarts MDUUCDComponentKt.PdpQuantityRow. Each invoke
 * forwards quantity, the bounds, modifier, callback, startRestartGroup with its lowest bit set,
 * and forceFlags unchanged.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.fragment.view.composeView.SizeSelectionWithQtyKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QuantityRowComposable implements Function2 {
    public final int variant;
    public final int forceFlags;
    public final int maxQuantity;
    public final int minQuantity;
    public final Modifier modifier;
    public final Function1 onQuantityChange;
    public final int quantity;
    public final int startRestartGroup;

    public QuantityRowComposable(int quantity, int minQuantity, int maxQuantity, Modifier modifier, Function1 onQuantityChange, int startRestartGroup, int forceFlags) {
        // This overload mirrors QtySelector's parameter order: quantity, min, max, modifier, then
        // the callback.
        this.variant = 1;
        this.quantity = quantity;
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        this.modifier = modifier;
        this.onQuantityChange = onQuantityChange;
        this.startRestartGroup = startRestartGroup;
        this.forceFlags = forceFlags;
    }

    public QuantityRowComposable(int quantity, Function1 onQuantityChange, int minQuantity, int maxQuantity, Modifier modifier, int startRestartGroup, int forceFlags) {
        // This overload mirrors PdpQuantityRow's order, with the callback right after quantity;
        // the two signatures differ only in where the Function1 sits.
        this.variant = 0;
        this.quantity = quantity;
        this.onQuantityChange = onQuantityChange;
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        this.modifier = modifier;
        this.startRestartGroup = startRestartGroup;
        this.forceFlags = forceFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // variant 0 restarts PdpQuantityRow, any other value QtySelector
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                // The lowest bit is set on startRestartGroup, while forceFlags reaches the
                // composable exactly as it was captured.
                MDUUCDComponentKt.PdpQuantityRow(this.quantity, this.onQuantityChange, this.minQuantity, this.maxQuantity, this.modifier, composer, updateChangedFlags, this.forceFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                SizeSelectionWithQtyKt.QtySelector(this.quantity, this.minQuantity, this.maxQuantity, this.modifier, this.onQuantityChange, composer, updateChangedFlags, this.forceFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
