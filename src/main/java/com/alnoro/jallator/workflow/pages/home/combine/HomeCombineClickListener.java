/*
 * Routes a click on a home-screen view to one of three HomeEventManager handlers, passing along
 * the fragment and McType captured at construction. The integer action id, also fixed at
 * construction, picks the handler, so one listener class serves several buttons.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.view.View;

import com.alnoro.jallator.workflow.pages.upsell.McType;

public final class HomeCombineClickListener implements View.OnClickListener {
    /**
     * Selects the handler: 0 for the MC home click, 1 for the earn-bonus click, and any other
     * value for the free-collections tips.
     */
    public final int actionId;
    public final HomeCombineFragment fragment;
    public final McType mcType;

    public HomeCombineClickListener(HomeCombineFragment homeCombineFragment, McType mcType, int actionId) {
        this.actionId = actionId;
        this.fragment = homeCombineFragment;
        this.mcType = mcType;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.actionId;
        McType mcType = this.mcType;
        HomeCombineFragment homeCombineFragment = this.fragment;
        switch (i) {
            case 0:
                HomeEventManager.onMcHomeClick(homeCombineFragment, mcType);
                return;
            case 1:
                HomeEventManager.onEarnBonusClick(homeCombineFragment, mcType);
                return;
            // Any id other than 0 or 1, negatives included, lands here, so an unexpected id shows
            // the tips instead of failing.
            default:
                HomeEventManager.showFreeCollectionsTips(homeCombineFragment, mcType);
                return;
        }
    }
}
