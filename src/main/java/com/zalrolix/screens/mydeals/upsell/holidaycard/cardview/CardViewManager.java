package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.utils.ClarityUtil;

public class CardViewManager {

    public static CardViewManager instance;

    /**
     * Creates the instance on first call. There is no locking, so the first call should come from
     * a single thread.
     */
    public static CardViewManager getInstance() {
        if (instance == null) {
            instance = new CardViewManager();
        }
        return instance;
    }

    /**
     * Assigns every field before setupViews() runs, so they are in place when it is called. The
     * finished view goes through ClarityUtil.maskViewClarity before it is returned.
     */
    public static CardView createCardView(FragmentActivity activity, MDHolidayCardTemplate template, int eachPageWidth, int eachPageHeight,
                                          boolean isPersonalise, boolean useRA, CardView.PageLoadingListener pageLoadingListener) {
        CardView pagerView = new CardView(activity);
        pagerView.activity = activity;
        pagerView.setTemplate(template);
        pagerView.eachPageWidth = eachPageWidth;
        pagerView.eachPageHeight = eachPageHeight;
        pagerView.isPersonalise = isPersonalise;
        pagerView.useRA = useRA;
        pagerView.pageLoadingListener = pageLoadingListener;
        pagerView.setupViews();
        ClarityUtil.maskViewClarity(pagerView);
        return pagerView;
    }

}
