/*
 * Runnable that sets the top margin of a tab's middle call-to-action text by tab key. It hands the
 * tab's root view and that TextView to one HomeTabUtil margin rule.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

public final class TabIconUpdater implements Runnable {
    public final String tabKey;
    public final HomeTabFragment.TabViews views;

    public TabIconUpdater(String tabKey, HomeTabFragment.TabViews tabViews) {
        this.tabKey = tabKey;
        this.views = tabViews;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HomeTabFragment.TabViews tabViews = this.views;
        TextView ctaMiddle = tabViews.getCtaMiddle();
        View view = tabViews.getView();
        Map map = HomeTabFragment.tabColors;
        // The keys fpa, pt, fg and fc each have their own margin rule. Any other key falls through
        // to the locale-based rule below, while a null key throws NullPointerException from the
        // string switch.
        switch (this.tabKey) {
            case "fpa":
                Map map2 = HomeTabUtil.tabAssetNames;
                HomeTabUtil.INSTANCE.applyTopMarginMid(view, ctaMiddle);
                return;
            case "pt":
                Map map3 = HomeTabUtil.tabAssetNames;
                HomeTabUtil.INSTANCE.applyTopMarginLow(view, ctaMiddle);
                return;
            case "fg":
                Map map4 = HomeTabUtil.tabAssetNames;
                HomeTabUtil.INSTANCE.applyTopMarginByRegion(view, ctaMiddle);
                return;
            case "fc":
                Map map5 = HomeTabUtil.tabAssetNames;
                HomeTabUtil.INSTANCE.applyTopMarginFixed(view, ctaMiddle);
                return;
            default:
                break;
        }
        Map map6 = HomeTabUtil.tabAssetNames;
        HomeTabUtil.INSTANCE.applyTopMarginByLocale(view, ctaMiddle);
    }
}
