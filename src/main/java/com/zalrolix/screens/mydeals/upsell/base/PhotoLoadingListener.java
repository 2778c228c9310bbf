/*
 * Image loading callbacks for one page's photo. On start the image is hidden behind the progress
 * bar unless its tag already equals the current item's id; on failure both are hidden. On success
 * the photo fills its container and is passed to the fragment's displayPhoto, and its file type
 * picks a draw mode. The low-resolution check then updates the cart item and the warning overlay,
 * which is sized to match the T-shirt layout.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUUtil;

class PhotoLoadingListener extends FPSimpleImageLoadingListener {
    public final ImageTouchView imageView;
    public final ProgressBar progressBar;
    public final ViewGroup container ;
    /**
     * Passed through unchanged to displayPhoto.
     */
    public final boolean flag;
    public final MDBaseUpsellFragment fragment;
    public final DisplayPhotoParams params;
    /**
     * Copied into the display parameters on every successful load.
     */
    public final boolean reloadPhoto;
    public final ViewGroup.LayoutParams layoutParams;

    public PhotoLoadingListener( MDBaseUpsellFragment mdBaseUpsellFragment, ImageTouchView imageView, ProgressBar progressBar, ViewGroup container, DisplayPhotoParams params, boolean reloadPhoto, ViewGroup.LayoutParams layoutParams, boolean flag) {
        this.fragment = mdBaseUpsellFragment;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.container = container;
        this.params = params;
        this.reloadPhoto = reloadPhoto;
        this.layoutParams = layoutParams;
        this.flag = flag;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The fragment may already be detached when loading finishes.
        if (fragment.getActivity() == null) {
            return;
        }
            // The background swap is guarded on its own, so a missing view is logged and the rest
            // of the load handling still runs.
            try {
                container.findViewById(R.id.select_size_tshirt_bg).setVisibility(View.VISIBLE);
                container.findViewById(R.id.select_size_add_photo_bg).setVisibility(View.GONE);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            ImageTouchView imageView = this.imageView;
            // The image's layout params and its parent must be LinearLayout types, or the casts
            // here and below throw.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            imageView.setImageBitmap(loadedImage);
            imageView.setVisibility(View.VISIBLE);
            // The view takes the full size of its parent once a bitmap is shown.
            imageView.setLayoutParams(params);
            MDProductFactory.MDSKUInfo mdskuInfo = fragment.getSkuInfo();
            DisplayPhotoParams displayPhotoParams;
            if (this.params == null) {
                displayPhotoParams = new DisplayPhotoParams(null, reloadPhoto);
            } else {
                DisplayPhotoParams displayPhotoParams2 = this.params;
                // A given params object is changed in place, so its owner sees the new reloadPhoto
                // value; with none, a fresh one is made with a null first argument.
                displayPhotoParams2.reloadPhoto = reloadPhoto;
                displayPhotoParams = displayPhotoParams2;
            }
            fragment.displayPhoto(mdskuInfo, loadedImage, container, layoutParams, imageView, flag, displayPhotoParams);
            // URIs that ImageUtil treats as PNG get normal mode, and every other image is shown in
            // frame mode.
            imageView.setCustomPhotoViewMode(ImageUtil.isPNG(imageUri) ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);
            LinearLayout custom_photo_container = (LinearLayout) imageView.getParent();
            custom_photo_container.setBackgroundColor(Color.TRANSPARENT);
            custom_photo_container.setGravity(Gravity.CENTER_HORIZONTAL);
            custom_photo_container.findViewById(R.id.txt_add_image).setVisibility(View.GONE);
            PhotoEditHelperBase.ImageMeta imageMeta=null;
            // Without a mask helper the meta stays null, and the fragment's checks below receive
            // null.
            if(imageView.getMaskHelper() != null)
                imageMeta=imageView.getMaskHelper().toNormalizedImageMeta();
            // Low resolution is judged against the SKU's size label for the current cart item, and
            // the result is written onto that item.
            boolean isLowResolution = fragment.isLowResolution(fragment.getSkuInfo().getSizeLabel(), fragment.currentItem, imageMeta);
            boolean isLowAndEnhance = fragment.shouldEnhancePhoto(fragment.getSkuInfo().getSizeLabel(), fragment.currentItem, imageMeta);
            PCUUtil.updateCartIsLowRes(fragment.currentItem, isLowResolution, isLowAndEnhance);
            ViewGroup lowresolution_warning_Layout_overlay = (ViewGroup) container.findViewById(R.id.lowresolution_warning_Layout_overlay);
            if (lowresolution_warning_Layout_overlay != null) {
                LinearLayout tshirt_layout = (LinearLayout) container.findViewById(R.id.tshirt_layout);
                FrameLayout.LayoutParams parentlayout = (FrameLayout.LayoutParams) tshirt_layout.getLayoutParams();
                // The overlay copies the T-shirt layout's width, height and margins so it covers
                // the same area; the T-shirt layout's params must be FrameLayout params.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(parentlayout.width, parentlayout.height);
                lp.setMargins(parentlayout.leftMargin, parentlayout.topMargin, parentlayout.rightMargin, parentlayout.bottomMargin);
                lowresolution_warning_Layout_overlay.setLayoutParams(lp);
                lowresolution_warning_Layout_overlay.setVisibility(isLowResolution ? View.VISIBLE : View.INVISIBLE);
                if (isLowResolution) {
                    lowresolution_warning_Layout_overlay.findViewById(R.id.warningButton_overlay).setBackground(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.btn_low_resolution_warn_d));
                    PCUUtil.updateLowResViews(isLowAndEnhance, lowresolution_warning_Layout_overlay.findViewById(R.id.warningButton_overlay), lowresolution_warning_Layout_overlay.findViewById(R.id.iv_magic_wand), fragment.getActivity());
                }
                // Brought to front whether or not the warning shows, so it draws above the photo.
                lowresolution_warning_Layout_overlay.bringToFront();
            }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
        // A failed load hides both the image and the progress bar. Nothing here
        // retries.
        imageView.setVisibility(View.GONE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        ImageTouchView imageView = this.imageView;
        // The tag is compared with equals against the current item's id; a match means this view
        // already shows that item, so it stays visible and is enabled instead of showing progress.
        if (imageView.getTag() == null || !imageView.getTag().equals(fragment.currentItem.itemId)) {
            imageView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setEnabled(true);
        }
    }
}
