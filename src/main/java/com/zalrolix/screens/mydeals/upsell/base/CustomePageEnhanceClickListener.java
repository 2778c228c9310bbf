/*
 * Click handler that opens the low-resolution enhance prompt on the activity of the page's
 * fragment.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.view.View;

import com.zalrolix.views.dialog.LowResEnhancePO;

public final class CustomePageEnhanceClickListener implements View.OnClickListener {
    public final MDBaseUpsellFragment.CustomePage page;

    public CustomePageEnhanceClickListener(MDBaseUpsellFragment.CustomePage page) {
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The activity is read at click time, not when the listener is built.
        LowResEnhancePO.Companion.show(this.page.fragment.getActivity());
    }
}
