/*
 * Replays a NormalCategoryTitle call with its captured loading state, list state, title text and
 * resource, show-all flag, items and two callbacks. invoke forwards them in constructor order,
 * adds the Composer after $$dirty, and adjusts only the first change word.
 */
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

public final class NormalCategoryTitleContent implements Function2 {
    public final LazyListState $listState;
    public final Function0 $onClick;
    public final Function1 $onItemClick;
    public final int $$changed;
    public final int $$changed1;
    /**
     * An int stored from the caller and passed to NormalCategoryTitle as an ordinary argument
     * ahead of the Composer, not as a change word.
     */
    public final int $$dirty;
    public final boolean $showAll;
    public final String $title;
    public final int $titleRes;
    public final List $items;
    public final CategoryLoadingState $loadingState;

    /**
     * Argument order matches the callee's, so invoke can forward fields in sequence. dirty,
     * changed and changed1 are the three trailing ints and must not be swapped.
     */
    public NormalCategoryTitleContent(CategoryLoadingState loadingState, LazyListState listState, Function0 onClick, int titleRes, String title, boolean showAll, List items, Function1 onItemClick, int dirty, int changed, int changed1) {
        this.$loadingState = loadingState;
        this.$listState = listState;
        this.$onClick = onClick;
        this.$titleRes = titleRes;
        this.$title = title;
        this.$showAll = showAll;
        this.$items = items;
        this.$onItemClick = onItemClick;
        this.$$dirty = dirty;
        this.$$changed = changed;
        this.$$changed1 = changed1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The low force bit goes on the first word only; $$changed1 passes through as stored.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        CategoryViewKt.NormalCategoryTitle(this.$loadingState, this.$listState, this.$onClick, this.$titleRes, this.$title, this.$showAll, this.$items, this.$onItemClick, this.$$dirty, composer, updatedChanged, this.$$changed1);
        return Unit.INSTANCE;
    }
}
