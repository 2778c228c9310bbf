/*
 * Restart block for the small check box: invoke re-runs SmallCheckBoxKt.SmallCheckBox__gZXFtk on
 * the supplied Composer with the checked flag, modifier, width, height and unselected color
 * captured when the block was built.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SmallCheckBoxComposable implements Function2 {
    public final boolean $checked;
    public final Modifier $modifier;
    public final float $width;
    public final float $height;
    /**
     * Filled from the constructor's unselectedColor and passed on in that slot; a Compose color
     * travels as a packed long, so it is stored as a raw long here.
     */
    public final long $color;
    public final int $$changed;
    public final int $$default;

    public SmallCheckBoxComposable(boolean checked, Modifier modifier, float width, float height, long unselectedColor, int changed, int defaultMask) {
        this.$checked = checked;
        this.$modifier = modifier;
        this.$width = width;
        this.$height = height;
        this.$color = unselectedColor;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        boolean checked = this.$checked;
        Modifier modifier = this.$modifier;
        float width = this.$width;
        float height = this.$height;
        long unselectedColor = this.$color;
        List items = SmallCheckBoxKt.getCheckMarkOffsets();
        // Bit 0 is set before updateChangedFlags so the restarted call counts as forced, and the
        // default mask is forwarded untouched.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        SmallCheckBoxKt.SmallCheckBox__gZXFtk(checked, modifier, width, height, unselectedColor, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }

}
