/*
 * Keeps the arguments of a CustomSwitch call so the call can run again through Function2.invoke
 * with a new Composer. The second invoke argument is never read.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes CustomSwitch with the captured arguments.
public final class CustomSwitchLambda implements Function2 {
    public final boolean $enabled;
    public final Function1 $onCheckedChange;
    public final boolean $checked;
    public final Modifier $modifier;
    public final long $checkedTrackColor;
    public final long $uncheckedTrackColor;
    public final float $trackWidth;
    public final float $trackHeight;
    public final int $$changed;
    /**
     * Passed to CustomSwitch exactly as captured on every replay.
     */
    public final int $$default;

    /**
     * Constructor order matches the order in which invoke passes the values to CustomSwitch, so a
     * new parameter must take the same slot in both places.
     */
    public CustomSwitchLambda(boolean enabled, Function1 onCheckedChange, Modifier modifier, boolean checked, long checkedTrackColor, long uncheckedTrackColor, float trackWidth, float trackHeight, int changed, int defaultFlags) {
        $enabled = enabled;
        $onCheckedChange = onCheckedChange;
        $modifier = modifier;
        $checked = checked;
        $checkedTrackColor = checkedTrackColor;
        $uncheckedTrackColor = uncheckedTrackColor;
        $trackWidth = trackWidth;
        $trackHeight = trackHeight;
        $$changed = changed;
        $$default = defaultFlags;

    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Only the changed mask is altered, by setting bit 0 before updateChangedFlags. The track
        // colors and sizes pass through as captured.
        CustomSwitchKt.CustomSwitch_XyOWUmI($enabled, $onCheckedChange, $modifier, $checked, $checkedTrackColor, $uncheckedTrackColor, $trackWidth, $trackHeight, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
