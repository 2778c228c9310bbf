/*
 * On each photo change in a magnet slot, looks up the slot's cart item by key and reads the view's
 * normalized image meta from its mask helper. It asks the fragment for the low-resolution and
 * enhance flags using the sku's size label and writes both onto the cart item. It then shows or
 * hides the warning views.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.View;
import android.widget.LinearLayout;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUUtil;

/**
 * Recomputes the low-resolution state of one magnet slot (the cart item under itemKey) whenever
 * the photo inside its ImageTouchView changes, as MaskChangedListener does for a single photo.
 */
class MagnetImageChangedListener implements ImageTouchView.ImageChangedListener {
    public final MagnetFragment fragment;
    /**
     * The item is looked up by this key on each change rather than held, so the current cart entry
     * is used.
     */
    public final String itemKey;
    public final ImageTouchView touchView;
    /**
     * Shown when the photo is low resolution, GONE otherwise.
     */
    public final LinearLayout warningLayout;
    public final View warningImage;
    public final View wandButton;

    MagnetImageChangedListener(MagnetFragment fragment, String itemKey, ImageTouchView touchView,
            LinearLayout warningLayout, View warningImage, View wandButton) {
        this.fragment = fragment;
        this.itemKey = itemKey;
        this.touchView = touchView;
        this.warningLayout = warningLayout;
        this.warningImage = warningImage;
        this.wandButton = wandButton;
    }

    @Override
    public void imageChanged(View child) {
        MDCart.MDCartItem item = MDUpsellManager.getInstance().getCartItemByKey(itemKey);
        MDPhotoEditHelper helper = touchView.getMaskHelper();
        // A slot with no photo yet, or no helper, has nothing to check.
        if (item == null || helper == null) {
            return;
        }
        // The meta is normalized so the fragment's checks see the photo's crop independent of view
        // size.
        PhotoEditHelperBase.ImageMeta m = helper.toNormalizedImageMeta();
        String size = fragment.getSkuInfo().getSizeLabel();
        boolean isLowResolution = fragment.isLowResolution(size, item, m);
        boolean isLowAndEnhance = fragment.shouldEnhancePhoto(size, item, m);
        // Both flags are written every time, whether true or false.
        PCUUtil.updateCartIsLowRes(item, isLowResolution, isLowAndEnhance);
        warningLayout.setVisibility(isLowResolution ? View.VISIBLE : View.GONE);
        // The inner warning views are only updated while the layout is visible.
        if (isLowResolution) {
            PCUUtil.updateLowResViews(isLowAndEnhance, warningImage, wandButton, fragment.getActivity());
        }
    }
}
