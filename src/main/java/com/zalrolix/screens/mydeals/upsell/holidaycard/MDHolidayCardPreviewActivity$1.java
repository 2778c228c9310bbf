package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;

/**
 * Shows the spinner and hides the card while content loads, then swaps back when the diecut is
 * ready or the load fails. Both callbacks do the same thing.
 */
class MDHolidayCardPreviewActivity$1 implements CardView.PageLoadingListener {
    public final MDHolidayCardPreviewActivity activity;

    public MDHolidayCardPreviewActivity$1(MDHolidayCardPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFailed() {
        this.activity.cardContainer.setVisibility(View.VISIBLE);
        this.activity.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(CardView cardView) {
        this.activity.cardContainer.setVisibility(View.GONE);
        this.activity.loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageDiecutReady(CardView cardView) {
        this.activity.cardContainer.setVisibility(View.VISIBLE);
        this.activity.loadingIndicator.setVisibility(View.GONE);
    }
}
