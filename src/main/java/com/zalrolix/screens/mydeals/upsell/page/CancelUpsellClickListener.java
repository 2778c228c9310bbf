/*
 * Handles the Yes button of the cancel dialog built in MDUpsellActivity.onPaymentComplete. It
 * dismisses the dialog and discards the upsell photos for the activity's type. It then either
 * restores the last product or unlinks the current one, and leaves through handleBack.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;

class CancelUpsellClickListener implements android.content.DialogInterface.OnClickListener {
    MDUpsellActivity activity;

    public CancelUpsellClickListener(MDUpsellActivity fragment) {
        activity = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        int index = MDUpsellActivity.DEFAULT_INDEX;
        if (activity.upsellType != null) {
            MDCart.getInstance().clearUpsellPhotos(activity.upsellType);

        }
        // The last product is restored only for POPSOCKET, and only while the dataReady flag that
        // onCreate sets from INTENT_PARAM_ADD_NEW_PRODUCT is true. A null upsellType skips the
        // photo clearing and goes to the unlink.
        if (activity.upsellType == MD_UPSELL_TYPE.POPSOCKET && PopSocketItemManager.getInstance().isDataReady()) {
            MDUpsellManager.getInstance().restoreLastProduct();

        } else {
            MDProductJsonManager.unlinkCurrentProduct();
        }
        activity.handleBack();
    }
}
