/*
 * Routes editor actions from a search text field to SearchView.onEditorAction along with the
 * stored Context and SearchView. The KeyEvent is not forwarded. The boolean returned tells the
 * TextView whether the action was handled.
 */
package com.zalrolix.swbusiness.components.search.views;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final Context context;
    public final SearchView searchView;

    public SearchEditorActionListener(Context context, SearchView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean zOnEditorAction;
        zOnEditorAction = SearchView.onEditorAction(this.context, this.searchView, textView, i);
        return zOnEditorAction;
    }
}
