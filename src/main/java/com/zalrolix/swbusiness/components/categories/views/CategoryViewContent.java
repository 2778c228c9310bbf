/*
 * Captures every argument of one CategoryView call so that invoke can repeat that call on a given
 * Composer. The constructor stores twenty-five values plus three change words and a default mask.
 * invoke forwards them in the same order, with the Composer inserted before the flag ints. Fields
 * are plain reference assignments, so the lists, state holders and callbacks are the very objects
 * the constructor received.
 */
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
    /**
     * Compose packs a few bits per parameter into each change int, roughly ten parameters per int,
     * so twenty-five parameters need three words.
     */
    public final int $$changed;
    public final int $$changed1;
    public final int $$changed2;
    /**
     * Bitmask of parameters that took their default values; invoke passes it back without
     * adjustment.
     */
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
     * Parameter order mirrors the order CategoryView takes them in, and invoke relies on that.
     * Swapping two same-typed arguments, such as onCategoryClick and onProductClick or showHeader
     * and showFooter, would still compile but wire the wrong values.
     */
    public CategoryViewContent(Modifier modifier, LazyGridState gridState, LazyListState listState, CategoryLoadingState loadingState, boolean isRefreshing, List categories, String selectedCategory, int categoryAnchorPosition, List products,
                               Function0 onRetry, Function1 onCategoryClick, Function1 onProductClick, Function1 onSortClick,
                               Function1 onSearchChange, String query, CategoryProperties properties, boolean showHeader,
                               boolean showFooter, CategorySourceFrom sourceFrom, int pageSize,
                               Function2 itemContent, Function3 headerContent, View anchorView, boolean showAnchor,
                               Function3 footerContent, int changed, int changed1, int changed2, int defaultFlags) {
        this.$modifier = modifier;
        this.$gridState = gridState;
        this.$listState = listState;
        this.$loadingState = loadingState;
        this.$isRefreshing = isRefreshing;
        this.$categories = categories;
        this.$selectedCategory = selectedCategory;
        this.$categoryAnchorPosition = categoryAnchorPosition;
        this.$products = products;
        this.$onRetry = onRetry;
        this.$onCategoryClick = onCategoryClick;
        this.$onProductClick = onProductClick;
        this.$onSortClick = onSortClick;
        this.$onSearchChange = onSearchChange;
        this.$query = query;
        this.$properties = properties;
        this.$showHeader = showHeader;
        this.$showFooter = showFooter;
        this.$sourceFrom = sourceFrom;
        this.$pageSize = pageSize;
        this.$itemContent = itemContent;
        this.$headerContent = headerContent;
        this.$anchorView = anchorView;
        this.$showAnchor = showAnchor;
        this.$footerContent = footerContent;
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$$changed2 = changed2;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // The first argument must be a Composer; anything else fails this cast with
        // ClassCastException.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first word gets the low force bit; the other two pass through
        // updateChangedFlags as stored.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int updatedChanged1 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1);
        int updatedChanged2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed2);
        // The Composer goes between the last value argument and the flag ints, and $$default goes
        // last unchanged.
        CategoryViewKt.CategoryView(this.$modifier, this.$gridState, this.$listState, this.$loadingState, this.$isRefreshing, this.$categories, this.$selectedCategory, this.$categoryAnchorPosition, this.$products, this.$onRetry, this.$onCategoryClick, this.$onProductClick, this.$onSortClick, this.$onSearchChange, this.$query, this.$properties, this.$showHeader, this.$showFooter, this.$sourceFrom, this.$pageSize, this.$itemContent, this.$headerContent, this.$anchorView, this.$showAnchor, this.$footerContent, composer, updatedChanged, updatedChanged1, updatedChanged2, this.$$default);
        return Unit.INSTANCE;
    }
}
