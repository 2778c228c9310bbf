/*
 * Holds the arguments of one BottomCTAContainer call so the call can be replayed through the
 * Function2 interface. invoke casts its first argument to the Composer and ignores the second.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposes BottomCTAContainer with the captured arguments.
public final class BottomCtaContainerLambda implements Function2 {
    public final long $backgroundColor;
    public final Function2 $content;
    public final int $$changed;
    public final int $$default;

    public BottomCtaContainerLambda(long backgroundColor, Function2 content, int changed, int defaultFlags) {
        $backgroundColor = backgroundColor;
        $content = content;
        $$changed = changed;
        $$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Bit 0 is ORed into the captured changed mask before updateChangedFlags, and the default
        // mask is passed through unchanged.
        BottomCTAContainerKt.BottomCTAContainer_3J_VO9M($backgroundColor, $content, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
