package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls CustomColorSelectorView again with the arguments captured from the
 * first call.
 */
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
    public final int changed;
    public final int defaultFlags;

    public CustomColorSelectorContent(boolean z, Modifier modifier, List list, ColorItem colorItem, Function1 function1, Function1 function12, Function0 function0, String str, boolean z2, int i, int i2) {
        this.visible = z;
        this.modifier = modifier;
        this.colors = list;
        this.selectedColor = colorItem;
        this.onColorSelected = function1;
        this.onColorChanged = function12;
        this.onDismiss = function0;
        this.title = str;
        this.enabled = z2;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Setting bit 0 marks the restarted call as forced. defaultFlags is passed unchanged, so
        // parameters that were defaulted the first time stay defaulted.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        CustomColorSelectorViewKt.CustomColorSelectorView(this.visible, this.modifier, this.colors, this.selectedColor, this.onColorSelected, this.onColorChanged, this.onDismiss, this.title, this.enabled, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
