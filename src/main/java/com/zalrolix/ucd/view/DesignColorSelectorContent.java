package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for the design color selectors. Types 0 and 1 call the grid view again; type 2
 * and any other value call the plain view.
 */
public final class DesignColorSelectorContent implements Function2 {
    public final int type;
    public final Function1 onColorSelected;
    public final List colors;
    public final String title;
    public final Modifier modifier;
    public final ColorItem selectedColor;
    public final int changed;
    public final int defaultFlags;

    public DesignColorSelectorContent(Modifier modifier, String str, List list, ColorItem colorItem, Function1 function1, int i, int i2, int i3) {
        this.type = i3;
        this.modifier = modifier;
        this.title = str;
        this.colors = list;
        this.selectedColor = colorItem;
        this.onColorSelected = function1;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        Composer composer2;
        // Cases 0 and 1 are identical, and so are case 2 and the default. A change to one case of
        // a pair belongs in both.
        switch (this.type) {
            case 0:
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 forces the restarted call. defaultFlags is kept as captured, so defaulted
                // parameters stay defaulted.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DesignColorSelectorViewKt.DesignColorSelectorGridView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, composer, updateChangedFlags, this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DesignColorSelectorViewKt.DesignColorSelectorGridView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, composer, updateChangedFlags2, this.defaultFlags);
                return Unit.INSTANCE;
            case 2:
                // This composer is a separate local from the one used by the grid cases, but it is
                // used the same way.
                composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DesignColorSelectorViewKt.DesignColorSelectorView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, composer2, updateChangedFlags3, this.defaultFlags);
                return Unit.INSTANCE;
            default:
                composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DesignColorSelectorViewKt.DesignColorSelectorView(this.modifier, this.title, this.colors, this.selectedColor, this.onColorSelected, composer2, updateChangedFlags4, this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
