/*
 * Serves two restart bodies from one class, and the constructor used fixes the variant. The first
 * constructor sets variant 0, which re-runs SearchFragmentKt.SearchResultPage. The second sets
 * variant 1, which re-runs MDPdpFragmentKt.MDPdpContent. Fields typed Object are shared slots that
 * invoke casts back to the type matching the variant. The two int fields also swap roles between
 * variants, so any change must keep each constructor and its switch branch in step.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import com.zalrolix.fpa.common.view.LoadMoreListModel;
import com.zalrolix.swbusiness.data.CategoryFilterViewData;
import com.zalrolix.ucd.fragment.carousel.MDPdpFragmentKt;
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel;
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition of the search result page (variant 0) or the product detail content (variant 1).
 */
public final class SearchResultLambda implements Function2 {
    /**
     * 0 comes from the list constructor and 1 from the product constructor; any value other than 0
     * takes the default branch.
     */
    public final int variant;
    /**
     * Holds a LoadMoreListModel in variant 0 and a product response in variant 1; a value of the
     * wrong type for the variant would fail the cast in invoke.
     */
    public final Object content;
    public final Object filterOrViewModel;
    public final Object gridOrStateMap;
    public final Function1 onChange;
    public final Function2 onAction;
    public final Object stateOrPager;
    public final Object handlerOrList;
    public final Function0 onEvent;
    /**
     * Holds a Function0 in variant 0 and a ScrollState in variant 1.
     */
    public final Object loadMoreOrScroll;
    /**
     * In variant 0 this is the changed mask; in variant 1 it is a plain int argument passed to
     * MDPdpContent.
     */
    public final int changedOrIndex;
    /**
     * In variant 0 this is the default mask, forwarded unchanged; in variant 1 it is the changed
     * mask.
     */
    public final int flags;

    /**
     * The second Function0 goes to loadMoreOrScroll and the first to onEvent; i is the changed
     * mask and i2 the default mask.
     */
    public SearchResultLambda(LoadMoreListModel loadMoreListModel, CategoryFilterViewData categoryFilterViewData, LazyGridState lazyGridState, Function1 function1, Function2 function2, MutableState mutableState, Function1 function12, Function0 function0, Function0 function02, int i, int i2) {
        this.variant = 0;
        this.content = loadMoreListModel;
        this.filterOrViewModel = categoryFilterViewData;
        this.gridOrStateMap = lazyGridState;
        this.onChange = function1;
        this.onAction = function2;
        this.stateOrPager = mutableState;
        this.handlerOrList = function12;
        this.onEvent = function0;
        this.loadMoreOrScroll = function02;
        this.changedOrIndex = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                LoadMoreListModel loadMoreListModel = (LoadMoreListModel) this.content;
                CategoryFilterViewData categoryFilterViewData = (CategoryFilterViewData) this.filterOrViewModel;
                LazyGridState lazyGridState = (LazyGridState) this.gridOrStateMap;
                MutableState mutableState = (MutableState) this.stateOrPager;
                Function1 function1 = (Function1) this.handlerOrList;
                Function0 function0 = (Function0) this.loadMoreOrScroll;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The changed mask gets bit 0 set to force the re-run, so for example 4 becomes 5
                // before updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedOrIndex | 1);
                // The argument order follows SearchResultPage, with onChange and onAction placed
                // between the grid state and the MutableState.
                SearchFragmentKt.SearchResultPage(loadMoreListModel, categoryFilterViewData, lazyGridState, this.onChange, this.onAction, mutableState, function1, this.onEvent, function0, composer, updateChangedFlags, this.flags);
                return Unit.INSTANCE;
            default:
                B2BUucdShopProductResponse productResponse = (B2BUucdShopProductResponse) this.content;
                UucdViewModel uucdViewModel = (UucdViewModel) this.filterOrViewModel;
                SnapshotStateMap snapshotStateMap = (SnapshotStateMap) this.gridOrStateMap;
                List list = (List) this.handlerOrList;
                PagerState pagerState = (PagerState) this.stateOrPager;
                ScrollState scrollState = (ScrollState) this.loadMoreOrScroll;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Here the changed mask comes from flags, because changedOrIndex is a regular
                // argument in this variant.
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // MDPdpContent takes no default mask, so only the updated changed mask follows the
                // composer.
                MDPdpFragmentKt.MDPdpContent(productResponse, uucdViewModel, this.changedOrIndex, this.onChange, snapshotStateMap, list, pagerState, scrollState, this.onAction, this.onEvent, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    /**
     * Produces variant 1, with the int i stored in changedOrIndex and the changed mask i2 stored
     * in flags.
     */
    public SearchResultLambda(B2BUucdShopProductResponse b2BUucdShopProductResponse, UucdViewModel uucdViewModel, int i, Function1 function1, SnapshotStateMap snapshotStateMap, List list, PagerState pagerState, ScrollState scrollState, Function2 function2, Function0 function0, int i2) {
        this.variant = 1;
        this.content = b2BUucdShopProductResponse;
        this.filterOrViewModel = uucdViewModel;
        this.changedOrIndex = i;
        this.onChange = function1;
        this.gridOrStateMap = snapshotStateMap;
        this.handlerOrList = list;
        this.stateOrPager = pagerState;
        this.loadMoreOrScroll = scrollState;
        this.onAction = function2;
        this.onEvent = function0;
        this.flags = i2;
    }
}
