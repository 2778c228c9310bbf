/*
 * Restart block for BitmapRendererKt.UcdDesignViewToBitmap_cDw0YKk: invoke re-runs it on the given
 * Composer with the captured UCDFullData design, width and height, modifier, three flags, content
 * block and result callback, along with the forced changed flags and the default mask.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UcdDesignBitmapComposable implements Function2 {
    public final UCDFullData $design;
    public final float $width;
    public final float $height;
    public final Modifier $modifier;
    public final boolean $showFrame;
    public final boolean $showShadow;
    public final boolean $isPreview;
    public final Function2 $content;
    /**
     * Passed on without being called here, so when it runs and with what value is up to the
     * renderer.
     */
    public final Function1 $onResult;
    public final int $$changed;
    public final int $$default;

    /**
     * Arguments map by position: f and f2 become $width and $height; z, z2 and z3 become
     * $showFrame, $showShadow and $isPreview; then come the content, the result callback,
     * $$changed and $$default.
     */
    public UcdDesignBitmapComposable(final UCDFullData uCDFullData, final float f, final float f2, final Modifier modifier, final boolean z, final boolean z2, final boolean z3, final Function2 function2, final Function1 function1, final int i, final int i2) {
        this.$design = uCDFullData;
        this.$width = f;
        this.$height = f2;
        this.$modifier = modifier;
        this.$showFrame = z;
        this.$showShadow = z2;
        this.$isPreview = z3;
        this.$content = function2;
        this.$onResult = function1;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        UCDFullData uCDFullData = this.$design;
        float f = this.$width;
        float f2 = this.$height;
        Modifier modifier = this.$modifier;
        boolean z = this.$showFrame;
        boolean z2 = this.$showShadow;
        boolean z3 = this.$isPreview;
        Function2 function22 = this.$content;
        Function1 function1 = this.$onResult;
        // ORing 1 into $$changed marks the restarted call as forced; $$default is forwarded as
        // captured.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        BitmapRendererKt.UcdDesignViewToBitmap_cDw0YKk(uCDFullData, f, f2, modifier, z, z2, z3, function22, function1, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }

}
