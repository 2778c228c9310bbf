package com.zalrolix.views.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for LoopPagerIndicator. It captures every argument so the indicator can be called
 * again with the same inputs when its scope recomposes.
 */
public final class LoopPagerIndicatorWrapper implements Function2 {
    public final PagerState pagerState;
    /**
     * Compose colors packed into long values.
     */
    public final long activeColor;
    public final long inactiveColor;
    public final Modifier modifier;
    public final int pageCount;
    public final Painter painter;
    public final float indicatorWidth;
    public final float indicatorHeight;
    public final float spacing;
    public final float radius;
    public final int changed;
    public final int defaults;

    public LoopPagerIndicatorWrapper(PagerState pagerState2, long j, long j2, Modifier modifier2, int i, Painter painter2, float f, float f2, float f3, float f4, int i2, int i3) {
        this.pagerState = pagerState2;
        this.activeColor = j;
        this.inactiveColor = j2;
        this.modifier = modifier2;
        this.pageCount = i;
        this.painter = painter2;
        this.indicatorWidth = f;
        this.indicatorHeight = f2;
        this.spacing = f3;
        this.radius = f4;
        this.changed = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // changed is ORed with 1 to force recomposition. defaults is passed as is, so parameters
        // that were left out keep their defaults.
        LoopPagerIndicatorKt.LoopPagerIndicator_aKMesNw(this.pagerState, this.activeColor, this.inactiveColor, this.modifier, this.pageCount, this.painter, this.indicatorWidth, this.indicatorHeight, this.spacing, this.radius, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
