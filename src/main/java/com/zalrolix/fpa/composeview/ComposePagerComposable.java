package com.zalrolix.fpa.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Restart block for ComposePager. It holds every argument of the last call so the runtime can call
 * it again when this scope is invalidated.
 */
public final class ComposePagerComposable implements Function2 {
    public final int $pageCount;
    public final Modifier $modifier;
    public final PagerState $pagerState;
    public final boolean $userScrollEnabled;
    public final boolean $showIndicator;
    public final boolean $autoScroll;
    public final float $spacing;
    public final Function4 $pageContent;
    public final int $$changed;
    public final int $$default;

    /**
     * Parameters follow the ComposePager argument order. The two trailing ints are the changed
     * mask and the default mask.
     */
    public ComposePagerComposable(final int i, final Modifier modifier, final PagerState pagerState, final boolean z, final boolean z2, final boolean z3, final float f, final Function4 function4, final int i2, final int i3) {
        this.$pageCount = i;
        this.$modifier = modifier;
        this.$pagerState = pagerState;
        this.$userScrollEnabled = z;
        this.$showIndicator = z2;
        this.$autoScroll = z3;
        this.$spacing = f;
        this.$pageContent = function4;
        this.$$changed = i2;
        this.$$default = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int i = this.$pageCount;
        final Modifier modifier = this.$modifier;
        final PagerState pagerState = this.$pagerState;
        final boolean z = this.$userScrollEnabled;
        final boolean z2 = this.$showIndicator;
        final boolean z3 = this.$autoScroll;
        final float f = this.$spacing;
        final Function4 function4 = this.$pageContent;
        // Bit 0 of the changed mask asks for a forced recomposition. The default mask is passed as
        // captured, so unset parameters resolve to the same defaults.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        final int defaultFlags = this.$$default;
        ComposePagerKt.ComposePager(i, modifier, pagerState, z, z2, z3, f, function4, composer, updateChangedFlags, defaultFlags);
        return Unit.INSTANCE;
    }

}
