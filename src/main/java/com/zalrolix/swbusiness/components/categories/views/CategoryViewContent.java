package com.zalrolix.swbusiness.components.categories.views;

import android.view.View;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.components.categories.model.CategorySourceFrom;
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryLoadingState;
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryProperties;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Packs every CategoryView argument so the Compose runtime can call CategoryView again with the
 * same values on recomposition.
 */
public final class CategoryViewContent implements Function2 {
    public final View $anchorView;
    public final List $categories;
    public final int $categoryAnchorPosition;
    public final Function1 $onCategoryClick;
    public final Function1 $onProductClick;
    public final Function0 $onRetry;
    public final int $pageSize;
    public final LazyGridState $gridState;
    public final LazyListState $listState;
    public final CategoryLoadingState $loadingState;
    public final boolean $isRefreshing;
    public final String $selectedCategory;
    public final List $products;
    public final Function1 $onSortClick;
    public final Function1 $onSearchChange;
    public final CategorySourceFrom $sourceFrom;
    public final int $$changed;
    public final int $$changed1;
    public final int $$changed2;
    public final int $$default;
    public final Modifier $modifier;
    public final boolean $showAnchor;
    public final String $query;
    public final CategoryProperties $properties;
    public final boolean $showHeader;
    public final boolean $showFooter;
    public final Function2 $itemContent;
    public final Function3 $headerContent;
    public final Function3 $footerContent;

    /**
     * Keep this parameter order equal to the CategoryView argument order. Many parameters share a
     * type: four Function1, two Function3, four booleans, two Strings and two ints. A swap would
     * still compile and silently pass the wrong value.
     */
    public CategoryViewContent(Modifier modifier, LazyGridState lazyGridState, LazyListState lazyListState, CategoryLoadingState categoryLoadingState, boolean z, List list, String str, int i, List list2,
                               Function0 function0, Function1 function1, Function1 function12, Function1 function13,
                               Function1 function14, String str2, CategoryProperties categoryProperties, boolean z2,
                               boolean z3, CategorySourceFrom categorySourceFrom, int i2,
                               Function2 function2, Function3 function3, View view, boolean z4,
                               Function3 function32, int i4, int i5, int i6, int i7) {
        this.$modifier = modifier;
        this.$gridState = lazyGridState;
        this.$listState = lazyListState;
        this.$loadingState = categoryLoadingState;
        this.$isRefreshing = z;
        this.$categories = list;
        this.$selectedCategory = str;
        this.$categoryAnchorPosition = i;
        this.$products = list2;
        this.$onRetry = function0;
        this.$onCategoryClick = function1;
        this.$onProductClick = function12;
        this.$onSortClick = function13;
        this.$onSearchChange = function14;
        this.$query = str2;
        this.$properties = categoryProperties;
        this.$showHeader = z2;
        this.$showFooter = z3;
        this.$sourceFrom = categorySourceFrom;
        this.$pageSize = i2;
        this.$itemContent = function2;
        this.$headerContent = function3;
        this.$anchorView = view;
        this.$showAnchor = z4;
        this.$footerContent = function32;
        this.$$changed = i4;
        this.$$changed1 = i5;
        this.$$changed2 = i6;
        this.$$default = i7;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The Integer argument is unboxed and dropped, so a null there throws; the flags come from
        // the captured values.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the first flag word gets bit 0 set to force the rerun. The other two words only go
        // through updateChangedFlags.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed2);
        // $$default is passed unchanged, so parameters left out of the first call keep their
        // defaults on every rerun.
        CategoryViewKt.CategoryView(this.$modifier, this.$gridState, this.$listState, this.$loadingState, this.$isRefreshing, this.$categories, this.$selectedCategory, this.$categoryAnchorPosition, this.$products, this.$onRetry, this.$onCategoryClick, this.$onProductClick, this.$onSortClick, this.$onSearchChange, this.$query, this.$properties, this.$showHeader, this.$showFooter, this.$sourceFrom, this.$pageSize, this.$itemContent, this.$headerContent, this.$anchorView, this.$showAnchor, this.$footerContent, composer, iUpdateChangedFlags, iUpdateChangedFlags2, iUpdateChangedFlags3, this.$$default);
        return Unit.INSTANCE;
    }
}
