/*
 * Captures one CustomTextField call, including two changed masks and a default mask, so it can be
 * replayed through Function2.invoke. The first invoke argument must be a Composer and the second
 * is unused. The values are passed on in constructor order.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes CustomTextField with the captured arguments.
public final class CustomTextFieldLambda implements Function2 {
    public final String $text;
    public final Modifier $modifier;
    public final boolean $singleLine;
    public final Function2 $leadingIcon;
    public final Function2 $trailingIcon;
    public final String $placeholder;
    public final long $textColor;
    public final KeyboardOptions $keyboardOptions;
    public final KeyboardActions $keyboardActions;
    public final Alignment $alignment;
    public final int $maxLines;
    public final Function1 $onValueChange;
    public final int $$changed;
    /**
     * Second changed mask; unlike $$changed, it gets no extra bit before updateChangedFlags.
     */
    public final int $$changed1;
    public final int $$default;

    /**
     * Parameter order here matches the replay order, with text first and onValueChange last before
     * the masks, so both lists must change together.
     */
    public CustomTextFieldLambda(String text, Modifier modifier, boolean singleLine, Function2 leadingIcon, Function2 trailingIcon, String placeholder, long textColor, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, Alignment alignment, int maxLines, Function1 onValueChange, int changed, int changed1, int defaultFlags) {
        $text = text;
        $modifier = modifier;
        $singleLine = singleLine;
        $leadingIcon = leadingIcon;
        $trailingIcon = trailingIcon;
        $placeholder = placeholder;
        $textColor = textColor;
        $keyboardOptions = keyboardOptions;
        $keyboardActions = keyboardActions;
        $alignment = alignment;
        $maxLines = maxLines;
        $onValueChange = onValueChange;
        $$changed = changed;
        $$changed1 = changed1;
        $$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Only $$changed is ORed with 1, while $$changed1 goes through updateChangedFlags as
        // captured and $$default passes untouched. The two changed masks must stay in this order
        // after the composer.
        CustomTextFieldKt.CustomTextField_dGuAvbM($text, $modifier, $singleLine, $leadingIcon, $trailingIcon, $placeholder, $textColor, $keyboardOptions, $keyboardActions, $alignment, $maxLines, $onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), RecomposeScopeImplKt.updateChangedFlags($$changed1), $$default);
        return Unit.INSTANCE;
    }
}
