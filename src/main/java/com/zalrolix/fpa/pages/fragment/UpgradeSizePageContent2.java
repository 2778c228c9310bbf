/*
 * Restart lambda for the UpgradeSizePage composable, capturing the PCU, the size view model, two
 * two-argument callbacks, two actions and the Compose masks. Invoking it replays the same call
 * with a new Composer. The variant picks a switch branch, but both branches pass identical
 * arguments.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.UpgradePCU;
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UpgradeSizePageContent2 implements Function2 {
    /**
     * Stored from the last constructor parameter; variant 0 and any other value lead to the same
     * UpgradeSizePage call.
     */
    public final int variant;
    public final UpgradePCU pcu;
    public final SelectSizeViewModel viewModel;
    /**
     * The two-argument callbacks are forwarded in this order, so swapping firstCallback and
     * secondCallback at construction swaps the parameters they fill in UpgradeSizePage.
     */
    public final Function2 firstCallback;
    public final Function2 secondCallback;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int changed;
    public final int defaults;

    public UpgradeSizePageContent2(UpgradePCU pcu, SelectSizeViewModel viewModel, Function2 firstCallback, Function2 secondCallback, Function0 firstAction, Function0 secondAction, int changed, int defaults, int variant) {
        this.variant = variant;
        this.pcu = pcu;
        this.viewModel = viewModel;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                // Bit 0 forces the replay to recompose; for example, a stored mask of 6 becomes 7
                // before updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                UpgradeSizePageKt.UpgradeSizePage(this.pcu, this.viewModel, this.firstCallback, this.secondCallback, this.firstAction, this.secondAction, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                UpgradeSizePageKt.UpgradeSizePage(this.pcu, this.viewModel, this.firstCallback, this.secondCallback, this.firstAction, this.secondAction, composer2, updateChangedFlags2, this.defaults);
                return Unit.INSTANCE;
        }
    }
}
