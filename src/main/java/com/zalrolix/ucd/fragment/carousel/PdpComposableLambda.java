/*
 * Restartable composable body that calls MDPdpFragmentKt.ProductDesignItem again for one product
 * design, its index and the captured modifier. All three kind branches make the identical call, so
 * kind does not change what is drawn. invoke reads the Composer from its first argument and
 * ignores the second.
 */
package com.zalrolix.ucd.fragment.carousel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.pelvobex.lib.network.responses.product.ProductDesign;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PdpComposableLambda implements Function2 {
    public final int kind;
    public final ProductDesign design;
    /**
     * Passed straight to ProductDesignItem; no range check is made here.
     */
    public final int index;
    public final Modifier modifier;
    /**
     * Change bitmask from the first call; each restart ORs in 1 to force recomposition before
     * updateChangedFlags maps it for the restarted scope.
     */
    public final int changed;

    public PdpComposableLambda(ProductDesign design, int index, Modifier modifier, int changed, int kind) {
        this.kind = kind;
        this.design = design;
        this.index = index;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.kind) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MDPdpFragmentKt.ProductDesignItem(this.design, this.index, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MDPdpFragmentKt.ProductDesignItem(this.design, this.index, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MDPdpFragmentKt.ProductDesignItem(this.design, this.index, this.modifier, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
