/*
 * A Consumer run when an upsell result arrives. showLegacy chooses between checking out the upsell
 * items and starting the uucd flow with the refresh and prompt flags. Both paths then clear
 * MDSelfServiceManager.pendingRequest.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.app.Activity;

import com.zalrolix.common.MDSelfServiceManager;

import java.util.function.Consumer;

public final class UpsellResultConsumer implements Consumer {
    public final boolean showLegacy;
    public final Activity activity;
    public final boolean forceRefresh;
    public final boolean skipPrompt;

    public UpsellResultConsumer(MDUpsellManager manager, boolean showLegacy, Activity activity, boolean forceRefresh, boolean skipPrompt) {
        this.showLegacy = showLegacy;
        this.activity = activity;
        this.forceRefresh = forceRefresh;
        this.skipPrompt = skipPrompt;
    }

    @Override
    public final void accept(Object toggledOrArt) {
        if (showLegacy) {
            MDUpsellManager.checkoutUpsellItems(activity);
        } else {
            MDUpsellManager.startUucd(activity, forceRefresh, skipPrompt);
            // The stored "uucd_template" key is dropped only on this branch; the legacy branch
            // leaves it in lastProductJson.
            MDUpsellManager.getInstance().lastProductJson.remove("uucd_template");
        }
        // Cleared on both branches, after the chosen flow has been started.
        MDSelfServiceManager.pendingRequest = null;
    }
}
