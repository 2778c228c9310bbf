/*
 * Restart lambda for the FrameOptionsPage composable, holding its view model, action and Compose
 * masks. The variant chosen at construction selects a switch branch, but variant 0 and every other
 * value make the same call with the same arguments.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FrameOptionsPageContent implements Function2 {
    /**
     * Given last in the constructor but stored first; its only use is to pick the branch in
     * invoke.
     */
    public final int variant;
    public final FrameOptionsViewModel viewModel;
    public final Function0 action;
    public final int changed;
    public final int defaults;

    public FrameOptionsPageContent(FrameOptionsViewModel viewModel, Function0 action, int changed, int defaults, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).intValue();

        switch (variant) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FrameOptionsFragmentKt.FrameOptionsPage(this.viewModel, this.action, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                FrameOptionsFragmentKt.FrameOptionsPage(this.viewModel, this.action, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
