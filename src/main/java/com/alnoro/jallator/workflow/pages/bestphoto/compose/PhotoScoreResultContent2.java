/*
 * Captures the four integers, the modifier and the changed mask of one photoScoreSummary call, so
 * the call can run again as a Composer-and-Integer function.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PhotoScoreResultContent2 implements Function2 {
    public final int changed;
    public final int first;
    public final int fourth;
    public final Modifier modifier;
    public final int second;
    public final int third;

    public PhotoScoreResultContent2(int i, int i2, int i3, int i4, Modifier modifier2, int i5) {
        this.first = i;
        this.second = i2;
        this.third = i3;
        this.fourth = i4;
        this.modifier = modifier2;
        this.changed = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The four ints go out in constructor order. The incoming Integer is ignored, and the
        // captured mask is used with its low bit set, so 2 becomes 3.
        PhotoScoreResultScreenKt.photoScoreSummary(this.first, this.second, this.third, this.fourth, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
