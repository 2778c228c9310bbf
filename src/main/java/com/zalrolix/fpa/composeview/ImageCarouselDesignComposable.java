/*
 * Restart block for the design image carousel: on invoke it re-runs
 * ImageCarouselDesignViewKt.ImageCarouselDesignView_mxsUjTo on the supplied Composer. It passes
 * the image list, the UCDFullData design, a modifier, a flag, a delay in milliseconds, the pager
 * state and three more flags. Every value of $variant leads to that same call with the same
 * arguments, so the number does not change what is drawn.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.UCDFullData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ImageCarouselDesignComposable implements Function2 {
    public final int $variant;
    public final List $images;
    public final UCDFullData $design;
    public final Modifier $modifier;
    public final boolean $enabled;
    public final long $delayMillis;
    public final PagerState $pagerState;
    public final boolean $showIndicator;
    public final boolean $showTitle;
    public final boolean $interactive;
    public final int $$changed;
    public final int $$default;

    /**
     * Arguments map by position: z goes to $enabled, j to $delayMillis, z2 to $showIndicator, z3
     * to $showTitle and z4 to $interactive, then i to $$changed, i2 to $$default and i3 to the
     * variant.
     */
    public ImageCarouselDesignComposable(final List list, final UCDFullData uCDFullData, final Modifier modifier, final boolean z, final long j, final PagerState pagerState, final boolean z2, final boolean z3, final boolean z4, final int i, final int i2, final int i3) {
        this.$variant = i3;
        this.$images = list;
        this.$design = uCDFullData;
        this.$modifier = modifier;
        this.$enabled = z;
        this.$delayMillis = j;
        this.$pagerState = pagerState;
        this.$showIndicator = z2;
        this.$showTitle = z3;
        this.$interactive = z4;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$variant;
        List list = this.$images;
        UCDFullData uCDFullData = this.$design;
        final Modifier modifier = this.$modifier;
        final boolean z = this.$enabled;
        final long j = this.$delayMillis;
        final PagerState pagerState = this.$pagerState;
        final boolean z2 = this.$showIndicator;
        final boolean z3 = this.$showTitle;
        final boolean z4 = this.$interactive;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                {
                    // ORing 1 into $$changed marks the restarted call as forced before
                    // updateChangedFlags is applied.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int i = this.$$default;
                    // Values go by position, so the four booleans must stay in this order;
                    // swapping two would still compile but would hand each setting to the wrong
                    // parameter.
                    ImageCarouselDesignViewKt.ImageCarouselDesignView_mxsUjTo(list, uCDFullData, modifier, z, j, pagerState, z2, z3, z4, composer, updateChangedFlags, i);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int i = this.$$default;
                    ImageCarouselDesignViewKt.ImageCarouselDesignView_mxsUjTo(list, uCDFullData, modifier, z, j, pagerState, z2, z3, z4, composer, updateChangedFlags, i);
                    return Unit.INSTANCE;
                }
        }
    }
}
