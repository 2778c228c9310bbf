/*
 * Restart lambda that calls one of two composables again with the same click callback: variant 0
 * calls ExtraOptionsPage and any other value calls ClearAllView. The int that Compose passes to
 * invoke is read and then discarded. The stored $$changed is used in its place.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.components.categories.views.CategoryFilterViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CategoryFilterLambda implements Function2 {
    // Selects which composable this lambda recomposes.
    public final int variant;
    public final Function0 $onClick;
    public final int $$changed;

    public CategoryFilterLambda(int i, int i2, Function0 function0) {
        this.variant = i2;
        this.$onClick = function0;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Integer) p1).intValue();
        switch (this.variant) {
            case 0:
                // OR-ing in bit 0 forces the callee to run instead of skipping, and
                // updateChangedFlags adapts the stored mask for a restart. Example: a stored 0
                // becomes 1 before the conversion.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function0 function0 = this.$onClick;
                HangingOptionsFragmentKt.ExtraOptionsPage(function0, composer, iUpdateChangedFlags);
                break;
            default:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function0 function02 = this.$onClick;
                CategoryFilterViewKt.ClearAllView(function02, composer, iUpdateChangedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
