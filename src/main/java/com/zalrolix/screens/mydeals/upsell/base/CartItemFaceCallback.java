package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;

/**
 * Hears the face detection of a photo just added to the cart and keeps the result on its cart
 * item, as the add-to-cart methods do when the result is already known. A failed detection
 * leaves the item without one.
 */
public final class CartItemFaceCallback implements FaceDetectController.FaceDetectCallback {
    private final MDCart.MDCartItem item;

    public CartItemFaceCallback(MDCart.MDCartItem item) {
        this.item = item;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onResult(WDFaceResult result) {
        MDBaseUpsellFragment.attachFaceResult(result, item);
    }
}
