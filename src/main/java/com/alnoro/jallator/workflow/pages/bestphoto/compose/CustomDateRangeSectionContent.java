/*
 * Recomposes DateRangeSection. It stores the title, Modifier, two ints, child content and both
 * flag words, and on recomposition passes them back in order, with the changed flags forced by bit
 * 0 and the extra flags unchanged.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CustomDateRangeSectionContent implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final int style;
    public final int count;
    public final Function2 content;
    public final int changedFlags;
    public final int extraFlags;

    public CustomDateRangeSectionContent(String str, Modifier modifier2, int i, int i2, Function2 function2, int i3, int i4) {
        this.title = str;
        this.modifier = modifier2;
        this.style = i;
        this.count = i2;
        this.content = function2;
        this.changedFlags = i3;
        this.extraFlags = i4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        int a = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CustomDateRangeScreenKt.DateRangeSection(this.title, this.modifier, this.style, this.count, this.content, (Composer) obj, a, this.extraFlags);
        return Unit.INSTANCE;
    }
}
