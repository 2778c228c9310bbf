/*
 * Recomposes the animated loading indicator. Compose calls it with a composer and a changed mask,
 * and it calls AnimatedLoadingIndicator again with the stored stage.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AILoadingScreenContent2 implements Function2 {
    public final int stage;
    public final int changedFlags;

    public AILoadingScreenContent2(int stage, int changedFlags) {
        this.stage = stage;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        // Setting bit 0 of the stored flags forces the indicator to recompose. The incoming mask
        // is ignored.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        AILoadingScreenKt.AnimatedLoadingIndicator(this.stage, (Composer) composerArg, changed);
        return Unit.INSTANCE;
    }
}
