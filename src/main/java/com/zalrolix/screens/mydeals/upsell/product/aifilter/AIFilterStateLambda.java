/*
 * A no-argument lambda whose variant decides both how target is cast and what is returned. Variant
 * 0 clears the view model's error state, variant 1 returns the size of a list held in a `State`,
 * and any other variant returns a pager's current page. A target whose type does not match the
 * variant fails with a `ClassCastException`.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AIFilterStateLambda implements Function0 {
    public final int variant;
    public final Object target;

    public AIFilterStateLambda(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                AIFilterViewModel viewModel = (AIFilterViewModel) this.target;
                // Setting the error state to null clears the current error, and the lambda returns
                // `Unit`.
                viewModel.mutableErrorState.setValue(null);
                return Unit.INSTANCE;
            case 1:
                // Reads the `State` value, which must be a `List`, and returns its size boxed as
                // an `Integer`.
                return Integer.valueOf(((List) ((State) this.target).getValue()).size());
            default:
                return Integer.valueOf(((PagerState) this.target).getCurrentPage());
        }
    }
}
