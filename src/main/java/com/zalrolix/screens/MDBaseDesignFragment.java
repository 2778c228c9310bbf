/*
 * Serves as the base for design pages in the upsell flow. After the view is created, it tints the
 * purchase button in the calendar app and pre-caches the current SKU's add-another image URL. Page
 * views are reported as a design-menu view.
 */
package com.zalrolix.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;

public abstract class MDBaseDesignFragment extends MDBaseUpsellFragment {
    /**
     * Serves as a hook that does nothing here and is left for subclasses to override.
     */
    public void onAttachActivity(Activity activity) {}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            View purchaseButton = rootView.findViewById(R.id.button_purchase);
            // Dynamic pages are left out, so they keep their own button background. A layout
            // without button_purchase is skipped.
            if (purchaseButton != null && !(this instanceof DynamicFragment)) {
                purchaseButton.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.md_btn_cta_default_holo_light_color));
            }
        }
        // A failure while reading the SKU or caching its image is logged, so view creation still
        // finishes.
        try {
            MDProductFactory.MDSKUInfo skuInfo = getSkuInfo();
            if (skuInfo != null) {
                MDResourceHelper.getInstance().cacheImageUrl(skuInfo.getAddAnotherPo());
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    @Override
    public void trackPageView() {
        McTrackingUtils.trackMcMenuDesignView(null);
    }
}
