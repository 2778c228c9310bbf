/*
 * Reacts to focus changes on a search field: gaining focus calls refreshSuggestions(true) on the
 * stored SearchView, while losing focus makes no call on it.
 */
package com.zalrolix.swbusiness.components.search.views;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchView searchView;

    public SearchFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchView searchView = this.searchView;
        // Only the gained-focus case does any work.
        if (hasFocus) {
            int i = SearchView.DEFAULT_STATE;
            searchView.refreshSuggestions(true);
            return;
        }
        int i2 = SearchView.DEFAULT_STATE;
    }
}
