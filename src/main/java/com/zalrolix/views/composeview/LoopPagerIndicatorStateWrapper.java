package com.zalrolix.views.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for PagerIndicator. currentPage is passed as a State object, not as a page
 * number.
 */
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
    public final int changed;
    public final int changed1;

    public LoopPagerIndicatorStateWrapper(int i, State state, Modifier modifier2, long j, long j2, Painter painter2, int i2, float f, float f2, float f3, float f4, int i3, int i4) {
        this.pageCount = i;
        this.currentPage = state;
        this.modifier = modifier2;
        this.activeColor = j;
        this.inactiveColor = j2;
        this.painter = painter2;
        this.indicatorCount = i2;
        this.indicatorWidth = f;
        this.indicatorHeight = f2;
        this.spacing = f3;
        this.radius = f4;
        this.changed = i3;
        this.changed1 = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // Only the first flag word gets the force bit. The second word is passed through
        // updateChangedFlags without it.
        LoopPagerIndicatorKt.PagerIndicator(this.pageCount, this.currentPage, this.modifier, this.activeColor, this.inactiveColor, this.painter, this.indicatorCount, this.indicatorWidth, this.indicatorHeight, this.spacing, this.radius, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return Unit.INSTANCE;
    }
}
