/*
 * Click handler that opens the low-resolution enhance prompt through
 * LowResEnhancePO.Companion.show, using the context of the JournalView it was built with rather
 * than the clicked view.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.view.View;

import com.zalrolix.views.dialog.LowResEnhancePO;

public final class LowResEnhanceClickListener implements View.OnClickListener {

    public final JournalView view;

    public LowResEnhanceClickListener(final JournalView view) {
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view1) {
        float padding = JournalView.PADDING_PX;
        LowResEnhancePO.Companion.show(this.view.getContext());
    }

}
