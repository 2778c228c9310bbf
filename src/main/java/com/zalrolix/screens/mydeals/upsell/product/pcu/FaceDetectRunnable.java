/*
 * Runs face detection on one bitmap as a Runnable and stores the result in two places, the shared
 * upsell manager and the given cart item.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

public final class FaceDetectRunnable implements Runnable {
    public final Bitmap bitmap;
    public final MDCart.MDCartItem cartItem;

    public FaceDetectRunnable(Bitmap bitmap, MDCart.MDCartItem cartItem) {
        this.bitmap = bitmap;
        this.cartItem = cartItem;
    }

    @Override
    public final void run() {
        // Detection runs synchronously inside run. The cart item then reads the result back from
        // the manager, so both hold the same result.
        MDUpsellManager.getInstance().faceResult = FaceDetectController.getInstance().detectFromBitmap(this.bitmap);
        this.cartItem.faceResult = MDUpsellManager.getInstance().faceResult;
    }
}
