/*
 * Builds configured CardView pages for the holiday card pager. The static createCardView factory
 * copies the activity, the template, the page size, the personalise and RA flags and the loading
 * listener onto a new CardView, then has it load its background. A lazily created shared instance
 * is also exposed, but the factory does not use it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.utils.ClarityUtil;

public class CardViewManager {

    public static CardViewManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Because the field is public, other code can also replace or clear it directly.
     */
    public static CardViewManager getInstance() {
        if (instance == null) {
            instance = new CardViewManager();
        }
        return instance;
    }

    /**
     * Assigns every field before refreshBackground() runs, so they are in place when it is called.
     * The finished view goes through ClarityUtil.maskViewClarity before it is returned.
     */
    public static CardView createCardView(FragmentActivity activity, MDHolidayCardTemplate template, int eachPageWidth, int eachPageHeight,
                                          boolean isPersonalise, boolean useRA, CardView.PageLoadingListener pageLoadingListener) {
        CardView pagerView = new CardView(activity);
        pagerView.setCardContext(activity);
        pagerView.setTemplate(template);
        pagerView.viewWidth = eachPageWidth;
        pagerView.viewHeight = eachPageHeight;
        pagerView.editable = isPersonalise;
        pagerView.useRA = useRA;
        pagerView.setPageListener(pageLoadingListener);
        pagerView.refreshBackground();
        ClarityUtil.maskViewClarity(pagerView);
        return pagerView;
    }

}
