package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;

/**
 * Face detection for a photo just put in the cart (MDBaseUpsellFragment.addPhotoToCart*): the result is
 * attached to the cart item, a failure leaves the item without one. The wrapper holds its callback only
 * weakly, so the callback is also kept here, alive as long as the pending detection holds this wrapper.
 */
final class CartItemFaceResultCallback extends FaceDetectController.FaceDetectCallbackWrapper {
    private final FaceDetectController.FaceDetectCallback callback;

    CartItemFaceResultCallback(MDCart.MDCartItem item) {
        this(new AttachResult(item));
    }

    private CartItemFaceResultCallback(FaceDetectController.FaceDetectCallback callback) {
        super(callback);
        this.callback = callback;
    }

    private static final class AttachResult implements FaceDetectController.FaceDetectCallback {
        private final MDCart.MDCartItem item;

        AttachResult(MDCart.MDCartItem item) {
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
}
