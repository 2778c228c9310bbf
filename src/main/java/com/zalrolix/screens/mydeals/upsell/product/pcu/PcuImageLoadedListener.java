/*
 * Reacts to finished image loads on the photo-book GIF screen, with the kind given at construction
 * picking one of two handlers. Kind 0 sets the activity's isDisabled flag. Any other kind sizes
 * and places navigationImage from the loaded bitmap, shows the personalize button below it and
 * sets isReady. Each handler posts the PAINTED choice only if the activity is resumed and the
 * other handler's flag is already set, so the handler that finishes second reports it.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

public final class PcuImageLoadedListener implements MDResourceHelper.OnImageLoadedListener {
    public final int discriminator;
    public final PhotoBookGifPCUActivity param;

    public PcuImageLoadedListener(PhotoBookGifPCUActivity activity, int kind) {
        this.discriminator = kind;
        this.param = activity;
    }

    @Override
    public final void onImageLoaded(String originalUrl, View view, Bitmap bitmap) {
        switch (this.discriminator) {
            case 0: {
                PhotoBookGifPCUActivity activity = this.param;
                activity.isDisabled = true;
                // isDisabled is set before this check, so a later layout callback sees it and can
                // post instead.
                if (activity.resumed && activity.isReady) {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                }
                return;
            }
            default: {
                PhotoBookGifPCUActivity activity = this.param;
                int screenWidth = DeviceUtil.getScreenWidth(activity);
                int screenHeight = DeviceUtil.getScreenHeight(activity, false);
                // The default top margin scales slotWidth by screen height over design height. For
                // example, slotWidth 300, screen height 1920 and design height 1280 give 450.
                // Smart-crop products use their own top margin instead.
                int top = (int) ((float) (activity.slotWidth * screenHeight) / activity.designHeight);
                MDProductFactory.MDProductInfo product = activity.productInfo;
                if (product.getSmartCrop()) {
                    top = product.getTopMargin();
                }
                // Design-to-screen ratio. For example, a 1080 px screen on a 720 design gives 1.5.
                float scale = ((float) screenWidth) / activity.designWidth;
                // Space left for the image below the pages, the margin and the personalize button
                int height = screenHeight - (int) ((activity.baseHeight - activity.topOffset) * scale)
                        - DeviceUtil.dipToPixels(AppInfo.getApplication(), 20.0f)
                        - activity.personalizeButton.getMeasuredHeight() - top;
                int width = screenWidth;
                // Fits the bitmap within the screen width and the available height while keeping
                // its aspect ratio. A 1000x500 bitmap on a 1080 screen needs 540 px of height:
                // with 800 available the height becomes 540 at full width, and with 400 available
                // the width becomes 400*1000/500 = 800. A null bitmap keeps full width and the
                // whole available height.
                if (bitmap != null) {
                    int imgHeight = (int) (((float) screenWidth) * bitmap.getHeight() / bitmap.getWidth());
                    if (imgHeight > height) {
                        width = (int) (((float) height) * bitmap.getWidth() / bitmap.getHeight());
                    } else {
                        height = imgHeight;
                    }
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.navigationImage.getLayoutParams();
                params.topMargin = top;
                params.width = width;
                params.height = height;
                activity.navigationImage.setLayoutParams(params);
                activity.navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) activity.personalizeButton.getLayoutParams();
                // The button is placed from the image's bottom edge, its top margin plus its
                // height, passed to dipToPixelsOffset together with 10 dp.
                buttonParams.topMargin = ViewUtils2.dipToPixelsOffset(10.0f, params.topMargin + params.height);
                buttonParams.gravity = 49;
                activity.personalizeButton.setLayoutParams(buttonParams);
                activity.personalizeButton.setVisibility(View.VISIBLE);
                // Set before the check below, so a later kind 0 callback can post the choice.
                activity.isReady = true;
                if (activity.resumed && activity.isDisabled) {
                    MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
                }
                return;
            }
        }
    }
}
