/*
 * Restart block for two image composables that each take only a model object and a modifier;
 * invoke uses $variant to pick which one to re-run on the given Composer.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GlideImageComposable implements Function2 {
    public final int $variant;
    /**
     * The model is kept as a plain Object and handed over unchanged, so which types are accepted
     * is up to the called composables.
     */
    public final Object $model;
    public final Modifier $modifier;
    public final int $$changed;
    public final int $$default;

    /**
     * The variant is the last argument, after the changed flags and the default mask.
     */
    public GlideImageComposable(final Object model, final Modifier modifier, final int changed, final int defaultMask, final int variant) {
        this.$variant = variant;
        this.$model = model;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.$variant;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // 0 renders the shadowed image, any other variant the top-cropped one
        switch (variant) {
            case 0:
                {
                    // Setting bit 0 of the changed flags marks the restarted call as forced; the
                    // default mask is passed as captured.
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
