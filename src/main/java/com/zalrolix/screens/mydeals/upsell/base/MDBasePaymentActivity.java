/*
 * Base for payment screens in the deals flow. It holds public upsell and payment state flags plus
 * the upsell type, and offers a helper that returns to the deals list.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.Intent;

import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

public abstract class MDBasePaymentActivity extends MDActivity {
    public boolean isUpsellPending = false;
    public boolean isUpsellSkipped = false;
    public boolean isDealSelected = false;
    public boolean isOrderLocked = false;
    public boolean isPaymentComplete = false;
    public MD_UPSELL_TYPE upsellType = MD_UPSELL_TYPE.NORMAL_PRINT;

    /**
     * Turns upsell back on and resets its shared state before starting the list. It passes
     * upsellType as the product extra, so the list gets this screen's type.
     */
    public final void openMyDealsList() {
        MDUpsellManager.getInstance().upsellEnabled = true;
        MDUpsellManager.getInstance().resetState();
        MyDealsSDKManager.getInstance();
        MDUpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.NORMAL_DEALS, false);
        Intent intent = new Intent(this, MyDealsListActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", upsellType);
        // An existing list activity is reused and the activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ActivityUtils.overrideTransitionOpen(this, R.anim.fade_in_short, R.anim.no_animation);
    }

    /**
     * Plain getter for isPaymentComplete, which starts false and is never changed inside this
     * class.
     */
    public final boolean isPaymentDone() {
        return isPaymentComplete;
    }
}
