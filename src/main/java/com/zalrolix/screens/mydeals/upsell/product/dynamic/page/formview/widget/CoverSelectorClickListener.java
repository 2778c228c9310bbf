/*
 * Clicking writes this listener's fixed index into the cover selector and refreshes its selection
 * display.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget;

import android.view.View;

public final class CoverSelectorClickListener implements View.OnClickListener {
    public final int selectedIndex;
    public final CoverSelectorView coverSelectorView;
    public CoverSelectorClickListener(CoverSelectorView coverSelectorView, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.coverSelectorView = coverSelectorView;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is kept as is; every other index, such as 2 or -1, selects option 1.
        switch(this.selectedIndex) {
            case 0: {
                this.coverSelectorView.selectedIndex = 0;
                this.coverSelectorView.updateSelection();
                break;
            }
            default: {
                this.coverSelectorView.selectedIndex = 1;
                this.coverSelectorView.updateSelection();
                break;
            }
        }
    }
}
