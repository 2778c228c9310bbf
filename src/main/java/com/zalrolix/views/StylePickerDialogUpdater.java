/*
 * Re-runs StylePickerContent against whichever Composer it is invoked with, using the style list,
 * selected style and selection callback captured at construction. The incoming changed argument is
 * only unboxed, which still throws if it is null or not an Integer. The mask passed on is the
 * stored changed value with its lowest bit set, run through updateChangedFlags. Both switch
 * branches make the same call, so variant does not change the result.
 */
package com.zalrolix.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StylePickerDialogUpdater implements Function2 {
    public final int variant;
    public final int changed;
    public final Function1 onStyleSelected;
    public final MenuStyleItem selectedStyle;
    public final List styles;

    public StylePickerDialogUpdater(List styles, MenuStyleItem selectedStyle, Function1 onStyleSelected, int changed, int variant) {
        this.variant = variant;
        this.styles = styles;
        this.selectedStyle = selectedStyle;
        this.onStyleSelected = onStyleSelected;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        ((Integer) changedArg).intValue();
        List styles = this.styles;
        MenuStyleItem selectedStyle = this.selectedStyle;
        Function1 onStyleSelected = this.onStyleSelected;
        switch (variant) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StylePickerDialogKt.StylePickerContent(styles, selectedStyle, onStyleSelected, (Composer) composerArg, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StylePickerDialogKt.StylePickerContent(styles, selectedStyle, onStyleSelected, (Composer) composerArg, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
