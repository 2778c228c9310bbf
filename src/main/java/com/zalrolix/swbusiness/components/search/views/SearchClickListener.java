package com.zalrolix.swbusiness.components.search.views;

import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    // 0 shows the search input, any other value hides it
    public final int variant;
    /**
     * The variant is fixed at construction, so an instance always performs the same one of the two
     * actions.
     */
    public final SearchView searchView;

    public SearchClickListener(SearchView searchView, int variant) {
        this.variant = variant;
        this.searchView = searchView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int variant = this.variant;
        SearchView searchView = this.searchView;
        switch (variant) {
            case 0:
                // Showing and hiding both call the view's own methods.
                searchView.showSearchInput();
                break;
            default:
                int i2 = SearchView.DEFAULT_STATE;
                searchView.hideSearchInput();
                break;
        }
    }
}
