/*
 * Re-runs one of two button Composables with a captured label, enabled flag, click callback,
 * Modifier and changed mask. The constructor chosen fixes the kind. The one taking enabled second
 * sets kind 0 for YearPillButton, and the one taking enabled fourth sets kind 1 for
 * QuickSelectButton. The field flags2 holds the Modifier and flags holds the mask.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Compose 参数 lambda（2 类型）。
 * 封装 String/Boolean/Function0/Modifier/int，在 invoke 内转发给目标 Composable。
 */
public final class RecomposeScreenLambda implements Function2 {
    public final String label;
    public final Function0 onProceed;
    /**
     * Changed mask from the original call. Bit 0 is set on each re-run.
     */
    public final int flags;
    public final boolean enabled;
    public final Modifier flags2;
    public final int kind;

    /**
     * The parameter order mirrors the YearPillButton call: label, enabled, callback, modifier.
     */
    public RecomposeScreenLambda(String label, boolean enabled, Function0 onProceed, Modifier modifier, int flags) {
        this.kind = 0;
        this.label = label;
        this.enabled = enabled;
        this.onProceed = onProceed;
        this.flags2 = modifier;
        this.flags = flags;
    }

    /**
     * The parameter order mirrors the QuickSelectButton call: label, callback, modifier, enabled.
     */
    public RecomposeScreenLambda(String label, Function0 onProceed, Modifier modifier, boolean enabled, int flags) {
        this.kind = 1;
        this.label = label;
        this.onProceed = onProceed;
        this.flags2 = modifier;
        this.enabled = enabled;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each target receives its own parameters in declaration order, then the composer and
        // the forced changed mask (YearPillButton also its default mask). p2 is ignored.
        switch (kind) {
            case 0: {
                Composer consumer = (Composer) p1;
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);

                // The trailing 0 is the default mask, so no parameter falls back to a default on
                // the re-run.
                AISmartAlbumScreenKt.YearPillButton(label, enabled, onProceed, flags2, consumer, _changed_, 0);

                return Unit.INSTANCE;
            }
            case 1:
            // Kind 1 lands here. The constructors set only 0 or 1, so the default arm is reached
            // only by kind 1.
            default: {
                Composer consumer = (Composer) p1;
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);

                CustomDateRangeScreenKt.QuickSelectButton(label, onProceed, flags2, enabled, consumer, _changed_);

                return Unit.INSTANCE;
            }
        }
    }
}
