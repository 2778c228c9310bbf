/*
 * Routes "no thanks" and accept clicks on the upsell screen to the right fragment or activity.
 * Type 0 goes to the current fragment, which is cast to McRibDeluxeFragment and so must be one.
 * Type 1 goes to the size fragment or to onUpsellAccepted, and any other type goes to the depth
 * fragment.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeFragment;

public final class UpsellClickListener implements View.OnClickListener {
    public final int type;
    public final MDUpsellActivity activity;

    public UpsellClickListener(MDUpsellActivity mDUpsellActivity, int i) {
        this.type = i;
        activity = mDUpsellActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((McRibDeluxeFragment) activity.currentFragment).onNoThanksSelected();
                return;
            case 1:
                MDUpsellActivity mDUpsellActivity = activity;
                int i = MDUpsellActivity.DEFAULT_INDEX;
                // In the size workflow this button declines through the size fragment; outside it,
                // the same click accepts the upsell.
                if (McRibDeluxeDataHelper.getInstance().isSizeWorkFlow()) {
                    mDUpsellActivity.sizeFragment.onNoThanksSelected();
                    return;
                } else {
                    mDUpsellActivity.onUpsellAccepted();
                    return;
                }
            default:
                activity.depthFragment.onNoThanksSelected();
                return;
        }
    }
}
