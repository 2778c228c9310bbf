/*
 * Passes upload results back to the fragment. Success leaves the upsell through MyDealsSDKManager,
 * but only while the upsellMode flag is set. Failure goes to checkout if the cart is already
 * synced, and otherwise shows the loading dialog and posts runnable code 2 for the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener;

class DynamicUploadDoneListener implements ImageUploadDoneListener {
    public final DynamicGiftBlanketPOFragment fragment;
    public DynamicUploadDoneListener(DynamicGiftBlanketPOFragment f) {
        fragment = f;
    }

    @Override
    public void onUploadDone() {
        if (!com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode) {
            return;
        }

        MyDealsSDKManager.getInstance().onUpsellExit();
    }

    @Override
    public void onUploadFailed() {
        if (fragment.cartSynced) {
            fragment.proceedToCheckout();
        } else {
            fragment.showLoadingDialog();
            AppInfo.getApplication().postInUrgentQuery(new DynamicGiftBlanketRunnable(fragment, 2));
        }
    }
}
