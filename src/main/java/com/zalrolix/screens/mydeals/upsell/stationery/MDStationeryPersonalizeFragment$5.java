/*
 * A one-shot global layout listener that builds the card view once the layout container has been
 * measured. It removes itself first, so later layout passes do not add more card views. For a
 * non-empty templateId it asks CardViewManager for a card sized to the container's measured width
 * and height, stores it in m_cardView and inserts it at index 0 of cardViewContainer. Page-load
 * events from the new card go to an MDStationeryPersonalizeFragment$5$1 that holds this listener.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

class MDStationeryPersonalizeFragment$5
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    public final MDStationeryPersonalizeFragment fragment;
    /**
     * Passed through for the page-load listener to show and hide; it is not touched here.
     */
    public final ProgressBar progressBar;

    public MDStationeryPersonalizeFragment$5(MDStationeryPersonalizeFragment fragment, ProgressBar progressBar)
    {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public final void onGlobalLayout()
    {
        fragment.layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String templateId = fragment.templateId;
        // A null or empty templateId creates no card view, so no page events follow and the
        // progress bar stays as it was.
        if(templateId != null && templateId.length() > 0)
        {
            MDHolidayCardTemplate mdholidaycardtemplate = MDHolidayCardTemplateManager.getHolidayCardTemplate(fragment.templateId);
            CardViewManager cardviewmanager = CardViewManager.getInstance();
            FragmentActivity activity = fragment.getActivity();
            int width = fragment.layoutContainer.getMeasuredWidth();
            int height = fragment.layoutContainer.getMeasuredHeight();
            MDStationeryPersonalizeFragment$5$1 listener = new MDStationeryPersonalizeFragment$5$1(this);
            CardView cardView = fragment.m_cardView = cardviewmanager.createCardView(activity, mdholidaycardtemplate, width, height, true, true, listener);
            fragment.cardViewContainer.addView(cardView, 0);
        }
    }
}
