/*
 * Sends every click to the activity's refreshPrices; the deluxe screens replace this listener.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.view.View;

class SaveButtonClickListener implements View.OnClickListener {
    MDUpsellActivity activity;

    public SaveButtonClickListener(MDUpsellActivity fragment) {
        this.activity = fragment;
    }

    @Override
    public void onClick(View view) {
        activity.refreshPrices();
    }
}
