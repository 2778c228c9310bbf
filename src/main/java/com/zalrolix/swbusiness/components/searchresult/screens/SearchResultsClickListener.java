/*
 * Click listener holding a SearchResultsFragment; onClick makes no call on the fragment or on the
 * clicked view, so attaching it changes no state.
 */
package com.zalrolix.swbusiness.components.searchresult.screens;

import android.view.View;

import kotlin.Unit;

public final class SearchResultsClickListener implements View.OnClickListener {
    public final SearchResultsFragment fragment;

    public SearchResultsClickListener(SearchResultsFragment searchResultsFragment) {
        this.fragment = searchResultsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = SearchResultsFragment.DEFAULT_STATE;
        Unit unit = Unit.INSTANCE;
    }
}
