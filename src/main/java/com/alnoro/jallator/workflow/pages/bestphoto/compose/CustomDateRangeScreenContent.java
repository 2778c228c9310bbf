/*
 * Recomposes the DateRangeControls composable with every argument captured at construction, so
 * Compose can redo that one call by itself. The incoming changed mask is read but not used; the
 * stored flags are passed instead, with bit 0 set to force recomposition.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CustomDateRangeScreenContent implements Function2 {
    public final boolean isSingleSelect;
    public final boolean isMultiSelect;
    public final float spacing;
    public final Function1 onStartChanged;
    public final Function1 onEndChanged;
    public final Function1 onDone;
    public final long color;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * The two flags, spacing, three callbacks, colour and Modifier are passed to DateRangeControls
     * in exactly this order, so the fields must stay aligned with that signature.
     */
    public CustomDateRangeScreenContent(boolean z, boolean z2, float f, Function1 function1, Function1 function12, Function1 function13, long j, Modifier modifier2, int i) {
        this.isSingleSelect = z;
        this.isMultiSelect = z2;
        this.spacing = f;
        this.onStartChanged = function1;
        this.onEndChanged = function12;
        this.onDone = function13;
        this.color = j;
        this.modifier = modifier2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        int a = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CustomDateRangeScreenKt.DateRangeControls(this.isSingleSelect, this.isMultiSelect, this.spacing, this.onStartChanged, this.onEndChanged, this.onDone, this.color, this.modifier, (Composer) obj, a);
        return Unit.INSTANCE;
    }
}
