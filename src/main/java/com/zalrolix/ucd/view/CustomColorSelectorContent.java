/*
 * Re-runs the custom color selector composable when Compose restarts its scope. Compose calls
 * invoke with a Composer, and invoke replays the call to CustomColorSelectorView with the values
 * captured at construction. Because those values stay fixed, a restart draws the selector with the
 * inputs it last had until the caller composes it again with new ones.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CustomColorSelectorContent implements Function2 {
    public final boolean visible;
    public final ColorItem selectedColor;
    public final Function0 onDismiss;
    public final Modifier modifier;
    public final String title;
    public final List colors;
    public final Function1 onColorSelected;
    public final Function1 onColorChanged;
    public final boolean enabled;
    /**
     * Change flags from the enclosing composition; invoke derives the flags it passes on from this
     * value.
     */
    public final int changed;
    /**
     * Passed through unchanged as the last argument of every replayed call.
     */
    public final int defaultFlags;

    public CustomColorSelectorContent(boolean visible, Modifier modifier, List colors, ColorItem selectedColor, Function1 onColorSelected, Function1 onColorChanged, Function0 onDismiss, String title, boolean enabled, int changed, int defaultFlags) {
        this.visible = visible;
        this.modifier = modifier;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.onColorSelected = onColorSelected;
        this.onColorChanged = onColorChanged;
        this.onDismiss = onDismiss;
        this.title = title;
        this.enabled = enabled;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting bit 0 marks the restarted call as forced so it re-executes instead of being
        // skipped. The flags come from the captured changed value, not from changedArg.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CustomColorSelectorViewKt.CustomColorSelectorView(this.visible, this.modifier, this.colors, this.selectedColor, this.onColorSelected, this.onColorChanged, this.onDismiss, this.title, this.enabled, composer, updateChangedFlags, this.defaultFlags);
        // Returns Unit because Compose types the restart lambda to return a value.
        return Unit.INSTANCE;
    }
}
