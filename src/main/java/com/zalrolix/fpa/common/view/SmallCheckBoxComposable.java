package com.zalrolix.fpa.common.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block that recomposes SmallCheckBox with the checked state, size and color captured when
 * the scope was recorded.
 */
public final class SmallCheckBoxComposable implements Function2 {
    public final boolean $checked;
    public final Modifier $modifier;
    public final float $width;
    public final float $height;
    public final long $color;
    public final int $$changed;
    public final int $$default;

    public SmallCheckBoxComposable(boolean z, Modifier modifier, float f, float f2, long j, int i, int i2) {
        this.$checked = z;
        this.$modifier = modifier;
        this.$width = f;
        this.$height = f2;
        this.$color = j;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        boolean z = this.$checked;
        Modifier modifier = this.$modifier;
        float f = this.$width;
        float f2 = this.$height;
        long j = this.$color;
        List items = SmallCheckBoxKt.getCheckMarkOffsets();
        // Bit 0 forces the recomposition. The default mask is reused as captured, so parameters
        // left at their defaults stay that way.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        SmallCheckBoxKt.SmallCheckBox__gZXFtk(z, modifier, f, f2, j, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }

}
