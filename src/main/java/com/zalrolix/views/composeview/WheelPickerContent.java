package com.zalrolix.views.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Restart lambda for WheelPicker. It captures every argument so the picker can be called again
 * unchanged on recomposition.
 */
public final class WheelPickerContent implements Function2 {
    public final List items;
    public final Function4 itemContent;
    public final float itemHeight;
    public final int mode;
    public final Modifier modifier;
    public final Function1 onSelected;
    public final int selectedIndex;
    public final int visibleCount;
    public final int changed;
    public final int defaults;

    /**
     * Parameter order differs from field order: mode is the last parameter, after changed and
     * defaults.
     */
    public WheelPickerContent(List list, Modifier modifier2, int i, float f, int i2, Function1 function1, Function4 function4, int i3, int i4, int i5) {
        this.mode = i5;
        this.items = list;
        this.modifier = modifier2;
        this.visibleCount = i;
        this.itemHeight = f;
        this.selectedIndex = i2;
        this.onSelected = function1;
        this.itemContent = function4;
        this.changed = i3;
        this.defaults = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both modes make the identical WheelPicker call.
        switch (this.mode) {
            case 0:
                ((Integer) obj2).intValue();
                // changed is ORed with 1 to force recomposition. defaults passes through
                // unchanged.
                WheelPickerKt.WheelPicker__b7W0Lw(this.items, this.modifier, this.visibleCount, this.itemHeight, this.selectedIndex, this.onSelected, this.itemContent, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                WheelPickerKt.WheelPicker__b7W0Lw(this.items, this.modifier, this.visibleCount, this.itemHeight, this.selectedIndex, this.onSelected, this.itemContent, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
