/*
 * Re-invokes one of two item composables with a stored ProductItem and change mask, choosing the
 * composable by $variant. invoke takes the Composer, sets the low force bit on the captured mask,
 * runs it through updateChangedFlags, makes the call and returns Unit.
 */
package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.data.ProductItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CategoryItemContent implements Function2 {
    // 0 restarts CustomColorView, any other value restarts RaisedFoilView
    public final int $variant;
    public final ProductItem $item;
    /**
     * Change mask captured from the original call; invoke reuses it instead of the int handed to
     * invoke.
     */
    public final int $$changed;

    public CategoryItemContent(ProductItem item, int changed, int variant) {
        this.$variant = variant;
        this.$item = item;
        this.$$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.$variant) {
            case 0:
                // Example: a captured mask of 0b0110 becomes 0b0111 before updateChangedFlags sees
                // it.
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CategoryViewKt.CustomColorView(this.$item, composer, updatedChanged);
                return Unit.INSTANCE;
            default:
                int raisedFoilUpdatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CategoryViewKt.RaisedFoilView(this.$item, composer, raisedFoilUpdatedChanged);
                return Unit.INSTANCE;
        }
    }
}
