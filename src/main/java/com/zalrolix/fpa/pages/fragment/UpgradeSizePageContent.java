/*
 * Restarts UpgradeSizePageView with the SelectSizeViewModel, the PCUOverlay and two callbacks
 * captured at construction. Both branches of the switch make the identical call, so the selector
 * never affects the outcome.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.PCUOverlay;
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UpgradeSizePageContent implements Function2 {
    // Selects which shared lambda body runs; both restart UpgradeSizePageView
    public final int $r8$classId;
    /**
     * This is the caller's changed mask; only the value with its low bit set reaches the view.
     */
    public final int $$changed;
    /**
     * The default-argument mask is forwarded unchanged as UpgradeSizePageView's last argument.
     */
    public final int $$default;
    public final PCUOverlay $overlay;
    public final Function2 $onSizeSelected;
    public final Function2 $onUpgrade;
    public final SelectSizeViewModel $viewModel;

    /**
     * The arguments are view model, overlay, size-selected callback, upgrade callback, changed
     * mask, default mask and selector. function2 is stored as $onSizeSelected and function22 as
     * $onUpgrade.
     */
    public UpgradeSizePageContent(SelectSizeViewModel selectSizeViewModel, PCUOverlay pCUOverlay, Function2 function2, Function2 function22, int i, int i2, int i3) {
        this.$r8$classId = i3;
        this.$viewModel = selectSizeViewModel;
        this.$overlay = pCUOverlay;
        this.$onSizeSelected = function2;
        this.$onUpgrade = function22;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The Integer argument is only cast and unboxed; a stored mask of 0 becomes 1
                // before updateChangedFlags.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                // The two Function2 callbacks keep their constructor order, so swapping them at
                // construction swaps the view's size and upgrade handlers.
                UpgradeSizePageKt.UpgradeSizePageView(this.$viewModel, this.$overlay, this.$onSizeSelected, this.$onUpgrade, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                UpgradeSizePageKt.UpgradeSizePageView(this.$viewModel, this.$overlay, this.$onSizeSelected, this.$onUpgrade, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
        }
    }
}
