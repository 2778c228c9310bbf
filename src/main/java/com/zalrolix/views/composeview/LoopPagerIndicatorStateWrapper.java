/*
 * Function2 that calls LoopPagerIndicatorKt.PagerIndicator with the Composer it is invoked with
 * and the values captured at construction: page count, current-page State, modifier, colors,
 * painter, indicator count and sizes. The incoming changed argument is cast to Integer and its
 * getClass is called, so a null or non-Integer argument throws, and the value itself is not used.
 * The colors are held as raw long values, the form a Compose Color takes outside Kotlin.
 */
package com.zalrolix.views.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoopPagerIndicatorStateWrapper implements Function2 {
    public final int pageCount;
    public final State currentPage;
    public final Modifier modifier;
    public final long activeColor;
    public final long inactiveColor;
    public final Painter painter;
    public final int indicatorCount;
    public final float indicatorWidth;
    public final float indicatorHeight;
    public final float spacing;
    public final float radius;
    /**
     * changed and changed1 are the two separate change masks that PagerIndicator takes as its last
     * two arguments.
     */
    public final int changed;
    public final int changed1;

    public LoopPagerIndicatorStateWrapper(int pageCount, State currentPage, Modifier modifier, long activeColor, long inactiveColor, Painter painter, int indicatorCount, float indicatorWidth, float indicatorHeight, float spacing, float radius, int changed, int changed1) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        this.modifier = modifier;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.painter = painter;
        this.indicatorCount = indicatorCount;
        this.indicatorWidth = indicatorWidth;
        this.indicatorHeight = indicatorHeight;
        this.spacing = spacing;
        this.radius = radius;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).getClass();
        // changed gets its lowest bit set before updateChangedFlags, while changed1 goes through
        // updateChangedFlags as stored.
        LoopPagerIndicatorKt.PagerIndicator(this.pageCount, this.currentPage, this.modifier, this.activeColor, this.inactiveColor, this.painter, this.indicatorCount, this.indicatorWidth, this.indicatorHeight, this.spacing, this.radius, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }
}
