package com.zalrolix.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda: when the scope recomposes, it calls StylePickerContent again with the captured
 * arguments.
 */
public final class StylePickerDialogUpdater implements Function2 {
    public final int variant;
    public final int changed;
    public final Function1 onStyleSelected;
    public final MenuStyleItem selectedStyle;
    public final List styles;

    public StylePickerDialogUpdater(List list, MenuStyleItem menuStyleItem, Function1 function1, int i, int i2) {
        this.variant = i2;
        this.styles = list;
        this.selectedStyle = menuStyleItem;
        this.onStyleSelected = function1;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        ((Integer) obj2).intValue();
        List list = this.styles;
        MenuStyleItem menuStyleItem = this.selectedStyle;
        Function1 function1 = this.onStyleSelected;
        // Both variants make the same call. variant only picks the branch.
        switch (i) {
            case 0:
                // The captured flags are ORed with 1 before updateChangedFlags, so this call
                // recomposes instead of skipping.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StylePickerDialogKt.StylePickerContent(list, menuStyleItem, function1, (Composer) obj, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StylePickerDialogKt.StylePickerContent(list, menuStyleItem, function1, (Composer) obj, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
