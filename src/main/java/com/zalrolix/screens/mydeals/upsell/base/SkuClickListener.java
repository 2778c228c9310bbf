package com.zalrolix.screens.mydeals.upsell.base;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

/**
 * Binds one SKU to a view, so a click selects that SKU on the activity.
 */
public final class SkuClickListener implements View.OnClickListener {
    public final MDBasePCUActivity activity;
    public final MDProductFactory.MDSKUInfo skuInfo;

    public SkuClickListener(MDBasePCUActivity mDBasePCUActivity, MDProductFactory.MDSKUInfo mDSKUInfo) {
        this.activity = mDBasePCUActivity;
        this.skuInfo = mDSKUInfo;
    }

    public final void onClick(View view) {
        // A SKU button of a PCA page leads to its app in the store.
        this.activity.onViewInStore(this.skuInfo);
    }
}
