/*
 * A navigation click listener used by three different fragments. Kind 0 declines the upsell: it
 * posts a NOTHANKS choice, clears the dynamic items and the upsell photos in the cart, and
 * finishes the template activity without a purchase. Kind 1 refreshes prices on the size
 * fragment's activity, but only when the upsell is ready. Any other kind saves the captions of a
 * text edit fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.View;

import com.zalrolix.common.MDCart;
import androidx.fragment.app.Fragment;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;

public final class DynamicNavClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public DynamicNavClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        int kind = this.kind;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                DynamicGiftBlanketPOFragment this$0 = (DynamicGiftBlanketPOFragment) fragment;
                // The choice is posted first, and both clears run before the activity finishes, so
                // nothing from this upsell remains in the item map or the cart.
                MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentUpsell().getUpsellType(), "NOTHANKS", Boolean.valueOf(true));
                DynamicItemManager.getInstance().clearDynamicItemMap();
                MDCart.getInstance().clearUpsellPhotos(MDUpsellManager.getInstance().getCurrentUpsellType());
                this$0.templateActivity.finishWithoutPurchase();
                break;
            case 1:
                DynamicSizeFragment sFragment = (DynamicSizeFragment) fragment;
                final int DEFAULT_INDEX = DynamicSizeFragment.DEFAULT_INDEX;
                // When the upsell is not ready, the click has no effect.
                if (sFragment.isUpsellReady()) {
                    sFragment.activity.refreshPrices();
                }
                break;
            default:
                DynamicTextEditFragment tFragment = (DynamicTextEditFragment) fragment;
                tFragment.saveCaptions();
                break;
        }
    }
}
