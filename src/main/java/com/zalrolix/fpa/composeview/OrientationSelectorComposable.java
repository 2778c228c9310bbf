package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.Orientation;

/**
 * Restart block for OrientationSelector. It re-runs the selector with the orientation, selection
 * flag and content lambda of the last call.
 */
public final class OrientationSelectorComposable implements Function2 {
    public final int $variant;
    public final Orientation $orientation;
    public final boolean $selected;
    public final Function2 $content;
    public final int $$changed;
    public final int $$default;

    /**
     * The last three ints are the changed mask, the default mask and the variant.
     */
    public OrientationSelectorComposable(final Orientation orientation, final boolean z, final Function2 function2, final int i, final int i2, final int i3) {
        this.$variant = i3;
        this.$orientation = orientation;
        this.$selected = z;
        this.$content = function2;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$variant;
        final Orientation orientation = this.$orientation;
        final boolean z = this.$selected;
        final Function2 function2 = this.$content;
        final Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Both branches make the same call, so any variant renders the same selector.
        switch (variant) {
            case 0:
                {
                    // Bit 0 forces the recomposition, and the default mask is passed unchanged.
                    final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int i2 = this.$$default;
                    OrientationSelectorKt.OrientationSelector(orientation, z, function2, composer, updateChangedFlags, i2);
                    return Unit.INSTANCE;
                }
            default:
                {
                    final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int i2 = this.$$default;
                    OrientationSelectorKt.OrientationSelector(orientation, z, function2, composer, updateChangedFlags, i2);
                    return Unit.INSTANCE;
                }
        }
    }
}
