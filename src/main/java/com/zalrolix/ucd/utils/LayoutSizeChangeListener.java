/*
 * Layout-change listener that calls a callback only when a view's size differs from its previous
 * layout, not when it merely moves.
 */
package com.zalrolix.ucd.utils;

import android.view.View;

import com.zalrolix.swbusiness.components.search.views.CaseDispatchFunction;

public final class LayoutSizeChangeListener implements View.OnLayoutChangeListener {
    public final CaseDispatchFunction callback;

    public LayoutSizeChangeListener(CaseDispatchFunction caseDispatchFunction) {
        this.callback = caseDispatchFunction;
    }

    // Runs the callback only when the view's width or height changed.
    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        CaseDispatchFunction caseDispatchFunction = this.callback;
        // New width is right minus left (i3 - i) and old width is i7 - i5; for example, 0..100
        // after 0..80 fires, 20..120 after 0..100 does not, and the else-if keeps a change in both
        // dimensions to one call.
        if (i3 - i != i7 - i5) {
            caseDispatchFunction.invoke();
        } else if (i4 - i2 != i8 - i6) {
            caseDispatchFunction.invoke();
        }
    }
}
