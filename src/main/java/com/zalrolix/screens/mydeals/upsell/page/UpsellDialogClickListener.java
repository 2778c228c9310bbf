/*
 * Handles the clicks of two upsell-screen dialogs; both dismiss the dialog first. Type 0 backs
 * out: related products are removed and the current type's upsell photos cleared. Then either the
 * last product is restored (PopSocket with data ready) or the current product is unlinked, before
 * the activity's back handling runs. Any other type goes to checkout when the app supports upsell,
 * first linking child cart items if a cart sync is pending; otherwise it refreshes prices.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;

public final class UpsellDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final MDUpsellActivity activity;

    public UpsellDialogClickListener(MDUpsellActivity mDUpsellActivity, int i) {
        this.type = i;
        activity = mDUpsellActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                int i = MDUpsellActivity.DEFAULT_INDEX;
                dialog.dismiss();
                MDProductJsonManager.removeRelatedProducts();
                // upsellType may be null. Photo clearing is then skipped, and the PopSocket test
                // below fails, so the current product is unlinked.
                if (activity.upsellType != null) {
                    MDCart.getInstance().clearUpsellPhotos(activity.upsellType);
                }
                if (activity.upsellType == MD_UPSELL_TYPE.POPSOCKET && PopSocketItemManager.getInstance().isDataReady()) {
                    MDUpsellManager.getInstance().getClass();
                    MDUpsellManager.restoreLastProduct();
                } else {
                    MDProductJsonManager.unlinkCurrentProduct();
                }
                activity.handleBack();
                return;
            default:
                int i2 = MDUpsellActivity.DEFAULT_INDEX;
                dialog.dismiss();
                if (MDProductJsonManager.INSTANCE.isUpsellSupportedApp()) {
                    // Pending child cart items are linked and the pending state reset before
                    // checkout starts, so checkout runs with the items attached.
                    if (MDProductJsonManager.cartSyncPending) {
                        MDProductJsonManager.linkChildCartItems();
                        MDProductJsonManager.resetPendingState();
                    }
                    MyDealStatusManager.myDealsCheckOut(activity, false);
                    return;
                }
                activity.refreshPrices();
                return;
        }
    }
}
