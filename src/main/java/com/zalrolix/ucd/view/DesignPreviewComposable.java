/*
 * Captures every argument of ComposeUcdDesignPreView_6blBNOA and calls it again with the Composer
 * passed to invoke, returning Unit. The arguments are the design data, two scale factors, the
 * modifier, four display flags, the content and change callbacks and a Matrix. The fields are
 * final and set once in the constructor, so each replay uses the values from creation time.
 */
package com.zalrolix.ucd.view;

import android.graphics.Matrix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.UCDFullData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DesignPreviewComposable implements Function2 {
    /**
     * $$changed and $$changed1 hold the two changed masks of the call, and $$default holds its
     * default-argument mask.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$default;
    public final boolean $clipToBounds;
    public final Function2 $content;
    public final UCDFullData $data;
    public final boolean $interactive;
    public final Matrix $matrix;
    public final Modifier $modifier;
    public final Function1 $onChange;
    public final float $scaleX;
    public final float $scaleY;
    public final boolean $showBorder;
    public final boolean $showGrid;

    public DesignPreviewComposable(UCDFullData uCDFullData, float scaleX, float scaleY, Modifier modifier, boolean showBorder, boolean showGrid, boolean interactive, boolean clipToBounds, Function2 function2, Function1 function1, Matrix matrix, int changed, int changed1, int defaultFlags) {
        this.$data = uCDFullData;
        this.$scaleX = scaleX;
        this.$scaleY = scaleY;
        this.$modifier = modifier;
        this.$showBorder = showBorder;
        this.$showGrid = showGrid;
        this.$interactive = interactive;
        this.$clipToBounds = clipToBounds;
        this.$content = function2;
        this.$onChange = function1;
        this.$matrix = matrix;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        UCDFullData uCDFullData = this.$data;
        float scaleX = this.$scaleX;
        float scaleY = this.$scaleY;
        Modifier modifier = this.$modifier;
        boolean showBorder = this.$showBorder;
        boolean showGrid = this.$showGrid;
        boolean interactive = this.$interactive;
        boolean clipToBounds = this.$clipToBounds;
        Function2 function2 = this.$content;
        Function1 function1 = this.$onChange;
        Matrix matrix = this.$matrix;
        // Only the first mask gets its low bit set before updateChangedFlags. The second is
        // normalized unchanged and $$default is forwarded as is, each in the argument position the
        // target takes it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        ComposeUcdDesignPreViewKt.ComposeUcdDesignPreView_6blBNOA(uCDFullData, scaleX, scaleY, modifier, showBorder, showGrid, interactive, clipToBounds, function2, function1, matrix, composer, updateChangedFlags, updateChangedFlags2, this.$$default);
        return Unit.INSTANCE;
    }
}
