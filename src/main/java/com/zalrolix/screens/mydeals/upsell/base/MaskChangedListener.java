/*
 * Reacts to a change of the photo in an image touch view. It hands the view's mask helper to the
 * fragment and recomputes whether the photo's resolution is too low for the SKU's size label. It
 * then stores that result on the current cart item and shows or hides the warning overlay in the
 * page container.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUUtil;

class MaskChangedListener implements ImageTouchView.ImageChangedListener {
    public final MDBaseUpsellFragment fragment;
    public final ViewGroup container ;

    public MaskChangedListener(MDBaseUpsellFragment mdBaseUpsellFragment, ViewGroup container) {
        fragment = mdBaseUpsellFragment;
        this.container = container;
    }

    @Override
    public void imageChanged(View child) {
        // The changed view must be an ImageTouchView with a mask helper, since both are used
        // without checks.
        final ImageTouchView imageTouchView = (ImageTouchView) child;
        MDPhotoEditHelper helper = imageTouchView.getMaskHelper();
        fragment.onPhotoEditHelperSet(helper);
        PhotoEditHelperBase.ImageMeta m = helper.toNormalizedImageMeta();
        boolean isLowResolution = fragment.isLowResolution(fragment.getSkuInfo().getSizeLabel(), fragment.currentItem, m);
        boolean isLowAndEnhance = fragment.shouldEnhancePhoto(fragment.getSkuInfo().getSizeLabel(), fragment.currentItem, m);
        PCUUtil.updateCartIsLowRes(fragment.currentItem, isLowResolution, isLowAndEnhance);
        ViewGroup lowresolution_warning_Layout_overlay = container.findViewById(R.id.lowresolution_warning_Layout_overlay);
        if (lowresolution_warning_Layout_overlay != null) {
            // INVISIBLE keeps the overlay's space in the layout; the enhance flag only changes the
            // warning views when the photo is low resolution.
            lowresolution_warning_Layout_overlay.setVisibility(isLowResolution ? View.VISIBLE : View.INVISIBLE);
            if (isLowResolution) {
                lowresolution_warning_Layout_overlay.findViewById(R.id.warningButton_overlay).setBackground(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.btn_low_resolution_warn_d));
                PCUUtil.updateLowResViews(isLowAndEnhance, lowresolution_warning_Layout_overlay.findViewById(R.id.warningButton_overlay), lowresolution_warning_Layout_overlay.findViewById(R.id.iv_magic_wand), fragment.getActivity());
            }
            // Brought to front in both cases so it stays above the photo view.
            lowresolution_warning_Layout_overlay.bringToFront();
        }
    }
}
