/*
 * Stores the arguments of one check-box call and replays them when invoked as a Function2, using
 * kind to choose between two composables that take the same parameter list. invoke reads the
 * Composer from its first argument and ignores the second.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.composeview.RoundCheckBoxKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes CheckBoxView (kind 0) or RoundCheckBox (any other kind) with the captured arguments.
public final class CheckBoxLambda implements Function2 {
    /**
     * Only 0 is tested, so every other value, including negative ones, selects RoundCheckBox.
     */
    public final int kind;
    public final boolean $checked;
    public final Function1 $onCheckedChange;
    public final Modifier $modifier;
    public final int $$changed;
    public final int $$default;

    public CheckBoxLambda(boolean checked, Modifier modifier, Function1 onCheckedChange, int changed, int defaultFlags, int kind) {
        this.kind = kind;
        $checked = checked;
        $modifier = modifier;
        $onCheckedChange = onCheckedChange;
        $$changed = changed;
        $$default = defaultFlags;

    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        switch (kind) {
            case 0:
                // Both branches pass the same values in the same order, and each sets bit 0 of the
                // changed mask before updateChangedFlags.
                CheckBoxViewKt.CheckBoxView($checked, $modifier, $onCheckedChange, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
                return Unit.INSTANCE;
            default:
                RoundCheckBoxKt.RoundCheckBox($checked, $modifier, $onCheckedChange, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
                return Unit.INSTANCE;
        }
    }
}
