/*
 * Replays one of two design color selector composables when Compose restarts a scope. The type
 * value is fixed at construction and picks the target: 0 and 1 call DesignColorSelectorGridView,
 * while 2 and any other value call DesignColorSelectorView. Every branch passes the same captured
 * modifier, title, colors, selected color and callback, plus the Composer handed to invoke. One
 * class can therefore serve as the restart body for both composables.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DesignColorSelectorContent implements Function2 {
    /**
     * Branch selector. Values above 2 and negative values fall to the default and call
     * DesignColorSelectorView, the same as 2.
     */
    public final int type;
    public final Function1 onColorSelected;
    public final List colors;
    public final String title;
    public final Modifier modifier;
    public final ColorItem selectedColor;
    /**
     * Change flags captured from the original call. Bit 0 is set on each replay so the call is
     * forced to run.
     */
    public final int changed;
    public final int defaultFlags;

    /**
     * Argument order differs from field order here, with type last.
     */
    public DesignColorSelectorContent(Modifier modifier, String title, List colors, ColorItem selectedColor, Function1 onColorSelected, int changed, int defaultFlags, int type) {
        this.type = type;
        this.modifier = modifier;
        this.title = title;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.onColorSelected = onColorSelected;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer gridComposer;
        Composer viewComposer;
        // Cases 0 and 1 are identical, and so are 2 and the default. Changing one without its twin
        // makes the two type values behave differently.
        switch (this.type) {
            case 0:
                gridComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Each replay rebuilds the flags from the stored changed value, and changedArg
                // plays no part in them.
                DesignColorSelectorViewKt.DesignColorSelectorGridView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, gridComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                gridComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                DesignColorSelectorViewKt.DesignColorSelectorGridView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, gridComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            case 2:
                viewComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Takes the same arguments as the grid branch; only the target composable differs.
                DesignColorSelectorViewKt.DesignColorSelectorView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, viewComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
            default:
                viewComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                DesignColorSelectorViewKt.DesignColorSelectorView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, viewComposer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
