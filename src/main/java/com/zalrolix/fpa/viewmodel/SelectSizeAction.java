/*
 * Wraps one call to SelectSizeViewModel.doNext as a Kotlin no-argument function, so Kotlin code
 * can run it later as a callback; the view model, fragment and two flags are fixed at
 * construction.
 */
package com.zalrolix.fpa.viewmodel;

import com.zalrolix.fpa.common.FPABaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectSizeAction implements Function0 {

    public final SelectSizeViewModel viewModel;
    public final FPABaseFragment fragment;
    public final boolean enabled;
    public final boolean animated;

    public SelectSizeAction(SelectSizeViewModel viewModel,
                               FPABaseFragment fragment,
                               boolean enabled, boolean animated) {
        this.viewModel = viewModel;
        this.fragment = fragment;
        this.enabled = enabled;
        this.animated = animated;
    }

    @Override
    public final Object invoke() {
        viewModel.doNext(fragment, enabled, animated);
        // Function0 must return a value, and Unit.INSTANCE stands for no result.
        return Unit.INSTANCE;
    }
}
