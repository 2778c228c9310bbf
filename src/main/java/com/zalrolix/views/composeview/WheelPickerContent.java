/*
 * Function2 that calls WheelPickerKt.WheelPicker__b7W0Lw with the Composer it is invoked with and
 * the values captured at construction: item list, modifier, visible count, item height, selected
 * index, selection callback and item content. The incoming changed argument is unboxed but not
 * used, and unboxing throws on null or on a non-Integer. The stored changed mask is sent with its
 * lowest bit set, through updateChangedFlags, and defaults is passed unchanged.
 */
package com.zalrolix.views.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class WheelPickerContent implements Function2 {
    public final List items;
    public final Function4 itemContent;
    public final float itemHeight;
    public final int mode;
    public final Modifier modifier;
    public final Function1 onSelected;
    /**
     * The index is fixed when this object is built, so every invocation passes that same index
     * rather than any later selection.
     */
    public final int selectedIndex;
    public final int visibleCount;
    public final int changed;
    public final int defaults;

    public WheelPickerContent(List items, Modifier modifier, int visibleCount, float itemHeight, int selectedIndex, Function1 onSelected, Function4 itemContent, int changed, int defaults, int mode) {
        this.mode = mode;
        this.items = items;
        this.modifier = modifier;
        this.visibleCount = visibleCount;
        this.itemHeight = itemHeight;
        this.selectedIndex = selectedIndex;
        this.onSelected = onSelected;
        this.itemContent = itemContent;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both values of mode reach the same call with the same arguments, so mode does not change
        // what is drawn.
        switch (this.mode) {
            case 0:
                ((Integer) changedArg).intValue();
                WheelPickerKt.WheelPicker__b7W0Lw(this.items, this.modifier, this.visibleCount, this.itemHeight, this.selectedIndex, this.onSelected, this.itemContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                ((Integer) changedArg).intValue();
                WheelPickerKt.WheelPicker__b7W0Lw(this.items, this.modifier, this.visibleCount, this.itemHeight, this.selectedIndex, this.onSelected, this.itemContent, (Composer) composerArg, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
