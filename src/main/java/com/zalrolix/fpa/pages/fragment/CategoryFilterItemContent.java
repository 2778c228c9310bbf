/*
 * Restarts one of three category filter row composables for a CategoryFilterOption and its
 * selection callback. The branch chosen by $r8$classId decides which row is drawn. All three
 * receive the same option, callback and changed mask.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.components.categories.views.CategoryFilterViewKt;
import com.zalrolix.swbusiness.data.CategoryFilterOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CategoryFilterItemContent implements Function2 {
    public final int $$changed;
    public final CategoryFilterOption $option;
    public final Function1 $onSelect;
    // 0: OrientationItem, 1: NormalItem, otherwise: CategoryFilterPriceOptionView
    public final int $r8$classId;

    /**
     * The arguments are option, callback, changed mask and then the selector: 0 and 1 pick the two
     * CategoryFragmentKt rows, and every other value picks the price option view.
     */
    public CategoryFilterItemContent(CategoryFilterOption categoryFilterOption, Function1 function1, int i, int i2) {
        this.$r8$classId = i2;
        this.$option = categoryFilterOption;
        this.$onSelect = function1;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int classId = this.$r8$classId;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (classId) {
            case 0:
                // Each case sets the low bit of the stored mask before updateChangedFlags, so 8
                // becomes 9, then breaks to the shared return of Unit.INSTANCE.
                CategoryFragmentKt.OrientationItem(this.$option, this.$onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
            case 1:
                CategoryFragmentKt.NormalItem(this.$option, this.$onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
            // Selectors such as 2 or -1 both land here.
            default:
                CategoryFilterViewKt.CategoryFilterPriceOptionView(this.$option, this.$onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
