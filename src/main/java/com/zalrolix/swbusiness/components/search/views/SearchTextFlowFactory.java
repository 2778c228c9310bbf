/*
 * Builds a fresh callbackFlow over the stored SearchView each time invoke runs. Being a cold flow,
 * its producer block runs once per collector rather than when the flow is created.
 */
package com.zalrolix.swbusiness.components.search.views;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;

public final class SearchTextFlowFactory implements Function0 {
    public final SearchView searchView;

    public SearchTextFlowFactory(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = SearchView.DEFAULT_STATE;
        return FlowKt.callbackFlow(new SearchView$textFlow$2$1(this.searchView, null));
    }
}
