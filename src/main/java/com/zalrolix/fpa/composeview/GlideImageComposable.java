package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for two image composables that take the same arguments. The variant chooses which
 * one is called again.
 */
public final class GlideImageComposable implements Function2 {
    public final int $variant;
    public final Object $model;
    public final Modifier $modifier;
    public final int $$changed;
    public final int $$default;

    /**
     * The trailing ints are, in order, the changed mask, the default mask and the variant.
     */
    public GlideImageComposable(final Object obj, final Modifier modifier, final int i, final int i2, final int i3) {
        this.$variant = i3;
        this.$model = obj;
        this.$modifier = modifier;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // 0 renders the shadowed image, any other variant the top-cropped one
        switch (variant) {
            case 0:
                {
                    // Bit 0 forces the recomposition in either branch.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    GlideImageWithShadowKt.GlideImageWithShadow(this.$model, this.$modifier, composer, updateChangedFlags, this.$$default);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    TopCropImageKt.TopCropImage(this.$model, this.$modifier, composer, updateChangedFlags, this.$$default);
                    return Unit.INSTANCE;
                }
        }
    }
}
