/*
 * Ties an image load for one upsell slot to the views carried in params. The start and failure
 * callbacks only switch touchView and the loading bar. The completion callback shows the bitmap,
 * then reloads currentItem by params.skuKey before displayPhoto and the resolution checks, since
 * both read it. Only after that does it set the view mode and recompute the warning from the mask
 * helper's image meta.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.pcuview.PCUUtil;

/**
 * Image-load listener for a slot's photo. It swaps the loading bar for touchView, stores
 * the loaded item as currentItem and re-checks low resolution.
 */
class MDBaseUpsellFragment$7 extends FPSimpleImageLoadingListener {
    public MDBaseUpsellFragment$7(MDBaseUpsellFragment fragment, MagnetFragment.SelectPhotoParams params, boolean updateCart) {
        this.fragment = fragment;
        this.params = params;
        this.updateCart = updateCart;
    }

    public final MDBaseUpsellFragment fragment;

    public final MagnetFragment.SelectPhotoParams params;

    public final boolean updateCart;

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // A null tag counts as a mismatch. A mismatch hides touchView and shows the loading bar. The
        // comparison uses currentItem as it was before this load.
        if (this.params.touchView.getTag() != null && this.params.touchView.getTag().equals(this.fragment.currentItem.itemId)) {
            // A matching tag means the view already shows this item, so it stays visible and
            // enabled and no loading bar appears.
            this.params.touchView.setEnabled(true);
        } else {
            this.params.touchView.setVisibility(View.GONE);
            // loadingBar is optional, so every callback null-checks it.
            if (this.params.loadingBar != null) {
                this.params.loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On failure the loading bar stays in view and touchView is hidden.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        this.params.touchView.setVisibility(View.GONE);
        if (this.params.loadingBar != null) {
            this.params.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (this.params.loadingBar != null) {
            this.params.loadingBar.setVisibility(View.GONE);
        }
        this.params.touchView.setImageBitmap(loadedImage);
        this.params.touchView.setVisibility(View.VISIBLE);

        MDProductFactory.MDSKUInfo pInfo = this.fragment.getSkuInfo();

        // The item is looked up again by skuKey rather than kept from onLoadingStarted, so the
        // display and the checks below see the cart's item at completion time.
        this.fragment.currentItem = MDUpsellManager.getInstance().getCartItemByKey(this.params.skuKey);
        // updateCart comes from construction, and the last argument is always null here.
        this.fragment.displayPhoto(pInfo, loadedImage, this.params.container, this.params.layoutParams, this.params.touchView, this.updateCart, null);
        // A PNG URI gets NORMAL_MODE and any other gets FRAME_MODE, set after displayPhoto has
        // run.
        this.params.touchView.setCustomPhotoViewMode(ImageUtil.isPNG(imageUri) ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);

        // Without a mask helper, iMeta stays null and is passed as null to both checks.
        PhotoEditHelperBase.ImageMeta iMeta = null;
        if (this.params.touchView.getMaskHelper() != null) {
            iMeta = this.params.touchView.getMaskHelper().getImageMeta();
        }

        boolean islowRes = this.fragment.isLowResolution(this.fragment.getSkuInfo().getSizeLabel(), this.fragment.currentItem, iMeta);
        boolean showEnhanceButton = this.fragment.shouldEnhancePhoto(this.fragment.getSkuInfo().getSizeLabel(), this.fragment.currentItem, iMeta);
        // The warning row follows islowRes, and the enhance views are updated only when the photo
        // is low resolution.
        this.params.warningLayout.setVisibility(islowRes ? View.VISIBLE : View.GONE);
        if (islowRes) PCUUtil.updateLowResViews(showEnhanceButton, this.params.warningImage, this.params.wandButton, this.fragment.getActivity());
        // Called for both outcomes, so the cart item's low-resolution state matches the latest
        // check.
        PCUUtil.updateCartIsLowRes(this.fragment.currentItem, islowRes, showEnhanceButton);
    }
}
