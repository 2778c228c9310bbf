/*
 * Restart lambda that calls UpgradesPage again with a captured view model, item list and action
 * callback. Both variant branches make the same call, so the variant only tells instances apart.
 * Each branch forwards the stored changed mask, with bit 0 forced, and the stored default mask.
 * The int that Compose passes to invoke is ignored.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.UpgradesViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UpgradesPageLambda implements Function2 {
    // Selects which variant of this lambda runs; both recompose the same page.
    public final int variant;
    public final UpgradesViewModel $viewModel;
    public final Function0<Unit> onAction;
    public final int $$changed;
    /**
     * Default mask for UpgradesPage, passed through without changes.
     */
    public final int $$default;
    public final List $items;

    /**
     * The trailing ints are the changed mask, the default mask and then the variant.
     */
    public UpgradesPageLambda(UpgradesViewModel upgradesViewModel, List list, Function0 function0, int i, int i2, int i3) {
        this.variant = i3;
        this.$viewModel = upgradesViewModel;
        this.$items = list;
        this.onAction = function0;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) p0;
                ((Integer) p1).intValue();
                // The force bit is set so UpgradesPage runs on restart; for example, a stored 0
                // becomes 1 before updateChangedFlags adapts it.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                UpgradesViewModel upgradesViewModel = this.$viewModel;
                List list = this.$items;
                UpgradesFragmentKt.UpgradesPage(upgradesViewModel, list, this.onAction, composer, iUpdateChangedFlags, this.$$default);
                break;
            default:
                Composer composer2 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                UpgradesViewModel upgradesViewModel2 = this.$viewModel;
                List list2 = this.$items;
                // Identical to case 0; keep both branches in step.
                UpgradesFragmentKt.UpgradesPage(upgradesViewModel2, list2, this.onAction, composer2, iUpdateChangedFlags2, this.$$default);
                break;
        }
        return Unit.INSTANCE;
    }
}
