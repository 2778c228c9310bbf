/*
 * When Compose restarts the scope, re-invokes one of two composables with the captured view model.
 * Variant 0 selects `AIFilterLoadingOverlay`, and every other value selects
 * `AIFilterErrorDialogHost`.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recompose lambdas for the AI filter host composables; variant selects which one
public final class AIFilterComposeHost implements Function2 {
    public final int variant;
    public final AIFilterViewModel viewModel;
    public final int changed;

    public AIFilterComposeHost(AIFilterViewModel viewModel, int changed, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        int variant = this.variant;
        Composer composer = (Composer) o;
        ((Integer) obj).intValue();
        switch (variant) {
            case 0: {
                // Bit 0 is set on the captured flags before `updateChangedFlags`, and both
                // branches do the same.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AIFilterActivityKtKt.AIFilterLoadingOverlay(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                AIFilterScreenKt.AIFilterErrorDialogHost(viewModel, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
