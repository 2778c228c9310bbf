/*
 * Runs after an image in a slot is changed. It reads the edit state from the touch view's mask
 * helper, stores a normalized copy on the matching mask photo, and then refreshes that slot's
 * low-resolution warning. The cart item and photo are looked up in the view's maskItem by the
 * photo key.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.view.View;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.views.ImageTouchView;

public final class MaskImageChangedListener implements ImageTouchView.ImageChangedListener {
    public final McMaskView maskView;
    public final ImageTouchView touchView;
    public final String photoKey;

    public MaskImageChangedListener(McMaskView maskView, ImageTouchView touchView, String photoKey) {
        this.maskView = maskView;
        this.touchView = touchView;
        this.photoKey = photoKey;
    }

    @Override // com.zalrolix.views.ImageTouchView.ImageChangedListener
    public final void imageChanged(View view) {
        McMaskView mcMaskView = maskView;
        ImageTouchView imageTouchView = touchView;
        String photoKey = this.photoKey;

        int i = McMaskView.INITIAL_VALUE;
        mcMaskView.getClass();
        // With no helper, nothing is updated, not even the warning.
        MDPhotoEditHelper mdPhotoEditHelper = imageTouchView.getMaskHelper();
        if (mdPhotoEditHelper != null) {
            // The metadata is taken before setRectFromCartItem runs, so the stored value reflects
            // the helper as the change left it.
            PhotoEditHelperBase.ImageMeta imageMeta = mdPhotoEditHelper.toNormalizedImageMeta();
            if (mcMaskView.maskItem.cartItems != null && mcMaskView.maskItem.cartItems.size() > 0) {
                MDCart.MDCartItem cartItem = mcMaskView.maskItem.findCartItem(photoKey);
                // This runs even when the lookup found no cart item, in which case it receives
                // null.
                mdPhotoEditHelper.setRectFromCartItem(cartItem);
                MaskPhoto mdMaskPhoto = mcMaskView.maskItem.findPhoto(photoKey);
                // The metadata is stored only when both lookups succeed; otherwise the photo keeps
                // its old imageMeta.
                if (cartItem != null && mdMaskPhoto != null) {
                    mdMaskPhoto.imageMeta = imageMeta;
                }
            }
            // The warning is refreshed whenever a helper exists, including when there are no cart
            // items at all.
            mcMaskView.updateLowResWarn(photoKey, mdPhotoEditHelper);
        }
    }
}
