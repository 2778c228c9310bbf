/*
 * Records the arguments of a HorizontalPagerIndicator call so invoke can call it again with the
 * Composer it receives as the first argument; the second argument is ignored. The captured
 * PagerState reference is handed back on each replay.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes HorizontalPagerIndicator with the captured arguments.
public final class HorizontalPagerIndicatorLambda implements Function2 {
    public final PagerState $pagerState;
    public final int $pageCount;
    public final Modifier $modifier;
    public final Function1 $onIndicatorClick;
    public final long $activeColor;
    public final long $inactiveColor;
    public final float $dotSize;
    public final float $spacing;
    public final float $borderWidth;
    public final Shape $shape;
    public final int $$changed;
    /**
     * Default bit mask, copied through to HorizontalPagerIndicator without change.
     */
    public final int $$default;

    /**
     * Constructor order and replay order are the same. dotSize, spacing and borderWidth are three
     * adjacent floats, so a reordering among them would still compile while sending the wrong
     * sizes.
     */
    public HorizontalPagerIndicatorLambda(PagerState pagerState, int pageCount, Modifier modifier, Function1 onIndicatorClick, long activeColor, long inactiveColor, float dotSize, float spacing, float borderWidth, Shape shape, int changed, int defaultFlags) {
        $pagerState = pagerState;
        $pageCount = pageCount;
        $modifier = modifier;
        $onIndicatorClick = onIndicatorClick;
        $activeColor = activeColor;
        $inactiveColor = inactiveColor;
        $dotSize = dotSize;
        $spacing = spacing;
        $borderWidth = borderWidth;
        $shape = shape;
        $$changed = changed;
        $$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Bit 0 is set in the changed mask before updateChangedFlags, and the default mask is
        // passed unchanged.
        HorizontalPagerIndicatorKt.HorizontalPagerIndicator_K_mkGiw($pagerState, $pageCount, $modifier, $onIndicatorClick, $activeColor, $inactiveColor, $dotSize, $spacing, $borderWidth, $shape, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
