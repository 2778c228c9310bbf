/*
 * Runs once, after the card container's first layout, to build the card preview. It looks up the
 * template by templateId2, sizes a card view to the container's measured width and height, and
 * inserts it into the given container. A page-loading listener shows the progress bar and hides
 * the container while the page loads. It restores both when the diecut is ready or the load fails.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

class MDTextEditActivityFragment$9 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MDTextEditActivityFragment fragment;
    public final ViewGroup container;
    public MDTextEditActivityFragment$9(MDTextEditActivityFragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this a one-shot callback; otherwise every later layout pass
        // would create and add another card view.
        this.fragment.cardContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With no template ID nothing is created and cardView keeps its value. applyEdits copes
        // with this because it checks cardView for null before using it.
        if(this.fragment.templateId2 != null && this.fragment.templateId2.length() > 0) {
            MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(this.fragment.templateId2);
            CardViewManager manager = CardViewManager.getInstance();
            FragmentActivity activity = this.fragment.getActivity();
            // The measured size is only meaningful after layout, which is why this work waits for
            // the global layout callback.
            int width = this.fragment.cardContainer.getMeasuredWidth();
            int height = this.fragment.cardContainer.getMeasuredHeight();
            CardView.PageLoadingListener listener = new CardView.PageLoadingListener() {
                @Override
                public void onPageStarted(CardView cardView) {
                    fragment.loadingBar.setVisibility(View.VISIBLE);
                    // The container stays hidden while the page loads and reappears when it is
                    // ready or the load failed.
                    container.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPageDiecutReady(CardView cardView) {
                    fragment.loadingBar.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFailed() {
                    fragment.loadingBar.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }
            };
            this.fragment.cardView = manager.createCardView(activity, template, width, height, true, false, listener);
            // Index 0 places the card beneath the container's existing children.
            this.container.addView(this.fragment.cardView, 0);
        }
    }
}
