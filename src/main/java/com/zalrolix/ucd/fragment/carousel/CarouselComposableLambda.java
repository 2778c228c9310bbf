/*
 * Restartable composable body that calls the fragment's CarouselPager again with the pager state,
 * modifier, width, spacing and colors captured at construction, so Compose can rerun that call on
 * recomposition. invoke takes the Composer from its first argument and ignores the second.
 */
package com.zalrolix.ucd.fragment.carousel;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CarouselComposableLambda implements Function2 {
    public final MDCarouselFragment fragment;
    public final PagerState pagerState;
    public final Modifier modifier;
    public final float width;
    public final float spacing;
    public final long selectedColor;
    public final long unselectedColor;
    /**
     * Change bitmask from the original call; it is reused on each restart so Compose compares
     * arguments as before.
     */
    public final int changed;

    public CarouselComposableLambda(MDCarouselFragment fragment, PagerState pagerState, Modifier modifier, float width,
            float spacing, long selectedColor, long unselectedColor, int changed) {
        this.fragment = fragment;
        this.pagerState = pagerState;
        this.modifier = modifier;
        this.width = width;
        this.spacing = spacing;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        String tag = MDCarouselFragment.TAG;
        // OR-ing in 1 sets the force bit, so the restarted call recomposes instead of skipping;
        // updateChangedFlags then adjusts the remaining bits for the restart.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        this.fragment.CarouselPager(this.pagerState, this.modifier, this.width, this.spacing, this.selectedColor,
                this.unselectedColor, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
