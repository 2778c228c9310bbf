/*
 * Captures the twelve values of a CustomRadioButton call and calls it again with them when invoked
 * with a Composer as the first argument; the second argument is ignored. The fields are final, so
 * each replay sends the same values.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposes CustomRadioButton with the captured arguments.
public final class CustomRadioButtonLambda implements Function2 {
    public final boolean $enabled;
    public final Function0 $onClick;
    public final boolean $checked;
    public final Modifier $modifier;
    public final MutableInteractionSource $interactionSource;
    public final float $borderWidth;
    public final float $dotRadius;
    public final float $padding;
    public final long $selectedColor;
    public final long $unselectedColor;
    public final int $$changed;
    /**
     * Bit mask handed unchanged to CustomRadioButton on each replay.
     */
    public final int $$default;

    /**
     * Arguments are replayed in CustomRadioButton's parameter order, which differs from the
     * constructor and field order. Keep the call in step with CustomRadioButton when adding a
     * parameter.
     */
    public CustomRadioButtonLambda(boolean enabled, Function0 onClick, Modifier modifier, boolean checked, float borderWidth, float dotRadius, float padding, long selectedColor, long unselectedColor, MutableInteractionSource interactionSource, int changed, int defaultFlags) {
        $enabled = enabled;
        $onClick = onClick;
        $modifier = modifier;
        $checked = checked;
        $borderWidth = borderWidth;
        $dotRadius = dotRadius;
        $padding = padding;
        $selectedColor = selectedColor;
        $unselectedColor = unselectedColor;
        $interactionSource = interactionSource;
        $$changed = changed;
        $$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Replay order puts checked first and enabled fourth. Of the three floats, dotRadius is
        // passed fifth, padding sixth and borderWidth seventh. The colors, interaction source and
        // composer follow, then the changed mask with bit 0 set and the default mask as captured.
        CustomRadioButtonKt.CustomRadioButton_Tyr1jqo($checked, $onClick, $modifier, $enabled, $dotRadius, $padding, $borderWidth, $selectedColor, $unselectedColor, $interactionSource, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
