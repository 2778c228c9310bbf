/*
 * Function0 that reads from a PagerState each time it is invoked, so callers get the value at call
 * time rather than at construction. Variant 0 returns a Float that is the sum of l() and k(). Any
 * other variant returns an Integer taken from the value held in u.
 */
package com.zalrolix.views.composeview;

import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

public final class PagerPositionSupplier implements Function0 {
    public final int variant;
    public final PagerState pagerState;

    public PagerPositionSupplier(PagerState pagerState2, int i) {
        this.variant = i;
        this.pagerState = pagerState2;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        PagerState pagerState2 = this.pagerState;
        switch (i) {
            case 0:
                float offset = pagerState2.k();
                return Float.valueOf(pagerState2.l() + offset);
            default:
                return Integer.valueOf(((Number) pagerState2.u.getValue()).intValue());
        }
    }
}
