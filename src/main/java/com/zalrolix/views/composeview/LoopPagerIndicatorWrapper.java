/*
 * Function2 that calls LoopPagerIndicatorKt.LoopPagerIndicator_aKMesNw with the Composer it is
 * invoked with and the values captured at construction: PagerState, colors, modifier, page count,
 * painter and sizes. The incoming changed argument is unboxed but not used, and unboxing throws on
 * null or on a non-Integer. The colors are held as raw long values, the form a Compose Color takes
 * outside Kotlin.
 */
package com.zalrolix.views.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoopPagerIndicatorWrapper implements Function2 {
    public final PagerState pagerState;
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

    public LoopPagerIndicatorWrapper(PagerState pagerState, long activeColor, long inactiveColor, Modifier modifier, int pageCount, Painter painter, float indicatorWidth, float indicatorHeight, float spacing, float radius, int changed, int defaults) {
        this.pagerState = pagerState;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.modifier = modifier;
        this.pageCount = pageCount;
        this.painter = painter;
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.spacing = spacing;
        this.radius = radius;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        // The stored changed mask gets its lowest bit set and goes through updateChangedFlags,
        // while defaults is passed exactly as stored.
        LoopPagerIndicatorKt.LoopPagerIndicator_aKMesNw(this.pagerState, this.activeColor, this.inactiveColor, this.modifier, this.pageCount, this.painter, this.indicatorWidth, this.indicatorHeight, this.spacing, this.radius, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
