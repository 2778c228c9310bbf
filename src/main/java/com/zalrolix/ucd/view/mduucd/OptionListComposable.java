/*
 * Serves as a Compose restart lambda for the option list composables. When the runtime re-runs
 * this scope, invoke calls AttributeOptionList or StyleOptionList again with the title, selected
 * value, options and onSelect captured at construction. The variant field picks which one is
 * called, and startRestartGroup supplies the flags that are passed on.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OptionListComposable implements Function2 {
    public final int variant;
    public final List options;
    public final String selectedValue;
    public final String title;
    public final Function1 onSelect;
    public final int startRestartGroup;

    public OptionListComposable(String title, String selectedValue, List options, Function1 onSelect, int startRestartGroup, int variant) {
        this.variant = variant;
        this.title = title;
        this.selectedValue = selectedValue;
        this.options = options;
        this.onSelect = onSelect;
        this.startRestartGroup = startRestartGroup;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // variant 0 restarts AttributeOptionList, any other value StyleOptionList
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // OR-ing 1 sets the lowest flag bit before updateChangedFlags, so stored flags 6
                // become 7 first.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                AttributeOptionListKt.AttributeOptionList(this.title, this.selectedValue, this.options, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                StyleOptionListKt.StyleOptionList(this.title, this.selectedValue, this.options, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
