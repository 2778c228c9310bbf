/*
 * Restart lambda that calls PCUPage again with a captured view model and three click callbacks.
 * Its three variant branches make the same call with the same fields, so the variant only tells
 * instances apart. The int that Compose passes to invoke is read and then discarded. The stored
 * mask, with bit 0 forced, is used in its place.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.BasePCUViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PCUPageLambda implements Function2 {
    // Selects which variant of this lambda runs; all recompose the same page.
    public final int variant;
    public final Function0<Unit> onFirstClick;
    public final Function0<Unit> onSecondClick;
    /**
     * Mask captured at creation; PCUPage takes only the composer and this mask after its four
     * arguments, so no default mask is stored.
     */
    public final int $$changed;
    public final BasePCUViewModel $viewModel;
    public final Function0<Unit> onThirdClick;

    /**
     * The trailing ints are the changed mask first and then the variant.
     */
    public PCUPageLambda(BasePCUViewModel basePCUViewModel, Function0 function0, Function0 function02, Function0 function03, int i, int i2) {
        this.variant = i2;
        this.$viewModel = basePCUViewModel;
        this.onFirstClick = function0;
        this.onSecondClick = function02;
        this.onThirdClick = function03;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // OR with 1 sets the force bit so PCUPage runs instead of skipping; for example, a
                // stored 4 becomes 5 before updateChangedFlags adapts it.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                BasePCUViewModel basePCUViewModel = this.$viewModel;
                Function0<Unit> function0 = this.onFirstClick;
                Function0<Unit> function02 = this.onSecondClick;
                Function0<Unit> function03 = this.onThirdClick;
                // The callbacks are passed in the order the constructor received them, so the
                // first constructor callback becomes PCUPage's first click handler.
                BasePCUFragmentKt.PCUPage(basePCUViewModel, function0, function02, function03, composer, iUpdateChangedFlags);
                break;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                BasePCUViewModel basePCUViewModel2 = this.$viewModel;
                Function0<Unit> function04 = this.onFirstClick;
                Function0<Unit> function05 = this.onSecondClick;
                Function0<Unit> function06 = this.onThirdClick;
                // Same call as case 0; any change to the page's arguments must be made in every
                // branch.
                BasePCUFragmentKt.PCUPage(basePCUViewModel2, function04, function05, function06, composer2, iUpdateChangedFlags2);
                break;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                BasePCUViewModel basePCUViewModel3 = this.$viewModel;
                Function0<Unit> function07 = this.onFirstClick;
                Function0<Unit> function08 = this.onSecondClick;
                Function0<Unit> function09 = this.onThirdClick;
                // Any variant value above 1 also ends here with the same call.
                BasePCUFragmentKt.PCUPage(basePCUViewModel3, function07, function08, function09, composer3, iUpdateChangedFlags3);
                break;
        }
        return Unit.INSTANCE;
    }
}
