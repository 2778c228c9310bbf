package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Packs the NormalCategoryTitle arguments so the Compose runtime can call it again on
 * recomposition with the values captured here.
 */
public final class NormalCategoryTitleContent implements Function2 {
    public final LazyListState $listState;
    public final Function0 $onClick;
    public final Function1 $onItemClick;
    public final int $$changed;
    public final int $$changed1;
    public final int $$dirty;
    public final boolean $showAll;
    public final String $title;
    public final int $titleRes;
    public final List $items;
    public final CategoryLoadingState $loadingState;

    /**
     * $$dirty, $$changed and $$changed1 arrive in that order after the user arguments. Mixing up
     * these three ints would still compile.
     */
    public NormalCategoryTitleContent(CategoryLoadingState categoryLoadingState, LazyListState lazyListState, Function0 function0, int i, String str, boolean z, List list, Function1 function1, int i2, int i3, int i4) {
        this.$loadingState = categoryLoadingState;
        this.$listState = lazyListState;
        this.$onClick = function0;
        this.$titleRes = i;
        this.$title = str;
        this.$showAll = z;
        this.$items = list;
        this.$onItemClick = function1;
        this.$$dirty = i2;
        this.$$changed = i3;
        this.$$changed1 = i4;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 forces the rerun. $$changed1 is passed as is, without updateChangedFlags.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // $$dirty goes in as an ordinary argument ahead of the composer, matching the callee
        // signature.
        CategoryViewKt.NormalCategoryTitle(this.$loadingState, this.$listState, this.$onClick, this.$titleRes, this.$title, this.$showAll, this.$items, this.$onItemClick, this.$$dirty, composer, iUpdateChangedFlags, this.$$changed1);
        return Unit.INSTANCE;
    }
}
