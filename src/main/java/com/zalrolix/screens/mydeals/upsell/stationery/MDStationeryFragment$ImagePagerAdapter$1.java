/*
 * Tracks the loading of one card view inside a pager page and switches that page's spinner and
 * template container. onBindViewHolder makes one instance per bind and ties it to a holder.
 * onPageStarted remembers the card, disables it, shows the spinner and hides the container.
 * onPageFailed and onPageDiecutReady undo this: the first re-enables the remembered card, the
 * second re-enables the card it is given and notifies the mask helper of that card's image touch
 * view.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.views.ImageTouchView;

class MDStationeryFragment$ImagePagerAdapter$1 implements CardView.PageLoadingListener {
    public final MDStationeryFragment.ImagePagerHolder holder;
    /**
     * Set only by onPageStarted; if a failure arrives before any start it stays null, and no card
     * is re-enabled.
     */
    private CardView loadingCard;

    public MDStationeryFragment$ImagePagerAdapter$1(MDStationeryFragment.ImagePagerHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageFailed() {
        if (this.loadingCard != null) {
            this.loadingCard.setEnabled(true);
        }

        if (this.holder.loadingView != null) {
            this.holder.loadingView.setVisibility(View.GONE);
        }

        if (this.holder.templateContainer != null) {
            this.holder.templateContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onPageDiecutReady(CardView card) {
        card.setEnabled(true);
        if (this.holder.loadingView != null) {
            this.holder.loadingView.setVisibility(View.GONE);
        }

        if (this.holder.templateContainer != null) {
            this.holder.templateContainer.setVisibility(View.VISIBLE);
        }

        ImageTouchView touchView = card.getImageTouchView();
        if (touchView != null) {
            PhotoEditHelperBase helper = touchView.getMaskHelper();
            if (helper != null) {
                helper.notifyChanged();
            }
        }

    }

    @Override
    public final void onPageStarted(CardView card) {
        // While the page loads the card is disabled and the spinner shows. INVISIBLE keeps the
        // container's space in the page.
        this.loadingCard = card;
        card.setEnabled(false);
        if (this.holder.loadingView != null) {
            this.holder.loadingView.setVisibility(View.VISIBLE);
        }

        if (this.holder.templateContainer != null) {
            this.holder.templateContainer.setVisibility(View.INVISIBLE);
        }

    }
}
