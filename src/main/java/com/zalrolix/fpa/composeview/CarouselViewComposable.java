/*
 * Restart block for two carousel composables that take the same list, modifier, pager state and
 * three flags. invoke picks the target from $variant and re-runs it on the supplied Composer. It
 * passes the captured values, the forced changed flags and the default mask. The same PagerState
 * object is handed back on every restart, so the page position held in it carries over into the
 * recomposed carousel.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CarouselViewComposable implements Function2 {
    public final int $variant;
    public final List $items;
    public final Modifier $modifier;
    public final PagerState $pagerState;
    public final boolean $autoScroll;
    public final boolean $showIndicator;
    public final boolean $loop;
    public final int $$changed;
    public final int $$default;

    /**
     * Arguments arrive in call order with the variant last; z, z2 and z3 become $autoScroll,
     * $showIndicator and $loop, in that order.
     */
    public CarouselViewComposable(final List list, final Modifier modifier, final PagerState pagerState, final boolean z, final boolean z2, final boolean z3, final int changed, final int defaultMask, final int variant) {
        this.$variant = variant;
        this.$items = list;
        this.$modifier = modifier;
        this.$pagerState = pagerState;
        this.$autoScroll = z;
        this.$showIndicator = z2;
        this.$loop = z3;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.$variant;
        final List list = this.$items;
        final Modifier modifier = this.$modifier;
        final PagerState pagerState = this.$pagerState;
        final boolean z = this.$autoScroll;
        final boolean z2 = this.$showIndicator;
        final boolean z3 = this.$loop;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // 0 and 1 render the image carousel, other variants the overlay carousel
        switch (variant) {
            case 0:
                // Each branch ORs 1 into $$changed so the restarted call counts as forced, then
                // forwards $$default as captured.
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                final int default_ = this.$$default;
                ImageCarouselViewKt.ImageCarouselView(list, modifier, pagerState, z, z2, z3, composer, updateChangedFlags, default_);
                return Unit.INSTANCE;
            // Variant 1 repeats variant 0's call exactly, so the two numbers differ only in value,
            // not in what is drawn.
            case 1:
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                final int default_2 = this.$$default;
                ImageCarouselViewKt.ImageCarouselView(list, modifier, pagerState, z, z2, z3, composer, updateChangedFlags2, default_2);
                return Unit.INSTANCE;
            case 2:
                final int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                final int default_3 = this.$$default;
                OverlayCarouselViewKt.OverlayCarouselView(list, modifier, pagerState, z, z2, z3, composer, updateChangedFlags3, default_3);
                return Unit.INSTANCE;
            default:
                final int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                final int default_4 = this.$$default;
                OverlayCarouselViewKt.OverlayCarouselView(list, modifier, pagerState, z, z2, z3, composer, updateChangedFlags4, default_4);
                return Unit.INSTANCE;
        }
    }
}
