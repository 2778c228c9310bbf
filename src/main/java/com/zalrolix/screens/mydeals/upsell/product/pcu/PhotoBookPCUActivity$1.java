/*
 * Runs once the navigation banner image has loaded and fits the navigation image view to it. The
 * top margin comes from the smart-crop margin or from the scaled navigation offset. When a bitmap
 * is present, the width becomes the screen width minus padding on both sides, and the height
 * follows the bitmap's aspect ratio. Afterwards the screen is marked ready and "PAINTED" is posted
 * if it is already resumed and isDisabled is set.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;

class PhotoBookPCUActivity$1 implements MDResourceHelper.OnImageLoadedListener {
    public final PhotoBookPCUActivity activity;
    public final DeviceUtil.DeviceType deviceType;

    public PhotoBookPCUActivity$1(final PhotoBookPCUActivity activity, final DeviceUtil.DeviceType deviceType) {
        this.activity = activity;
        this.deviceType = deviceType;
    }

    @Override
    public final void onImageLoaded(final String imagePath, final View view, final Bitmap bitmap) {
        final PhotoBookPCUActivity activity = this.activity;
        final SizeF fromAndroidSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(activity));
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.navigationImage.getLayoutParams();
        final MDProductFactory.MDProductInfo productInfo = activity.productInfo;
        // With smart crop the product's top margin is used as is, without scaling. Otherwise the
        // offset, given in background pixels, is scaled by screen height, e.g. 164 on a 1334
        // background and a 2668 px screen gives 328.
        if (productInfo.getSmartCrop()) {
            layoutParams.topMargin = productInfo.getTopMargin();
        }
        else {
            layoutParams.topMargin = (int) (fromAndroidSize.height * activity.NAVIGATION_OFFSET / activity.BG_HEIGHT);
        }
        // Without a bitmap, the width, height and side margins keep their earlier values, and only
        // the top margin and scale type are applied.
        if (bitmap != null) {
            int n;
            // A positive SIDE_PADDING, scaled from the background width to the screen, wins.
            // Otherwise PAD_3x4 with an overlay gets 10% of the screen width per side, e.g. 153 px
            // on 1536 px, and everything else gets 0.
            if ((n = DeviceUtil.getScreenWidth(activity) * activity.SIDE_PADDING / activity.BG_WIDTH) <= 0) {
                if (MDUpsellManager.getInstance().getCurrentProduct().getBannerOverlayNeeded() && this.deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                    n = (int) (DeviceUtil.getScreenWidth(activity) * 0.1f);
                }
                else {
                    n = 0;
                }
            }
            layoutParams.width = DeviceUtil.getScreenWidth(activity) - n * 2;
            // Integer math keeps the bitmap's aspect ratio, e.g. a 750x200 bitmap at width 1336
            // gets height 200*1336/750 = 356.
            layoutParams.height = bitmap.getHeight() * layoutParams.width / bitmap.getWidth();
            layoutParams.leftMargin = n;
            layoutParams.rightMargin = n;
        }
        activity.navigationImage.setLayoutParams(layoutParams);
        // FIT_XY stretches the bitmap to exactly the computed box, which already matches its
        // aspect ratio.
        activity.navigationImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Ready is set even when the bitmap was null, so a failed load still lets "PAINTED" be
        // posted.
        activity.isReady = true;
        if (activity.resumed && activity.isDisabled) {
            MDBasePCUActivity.postChoice(MDUpsellManager.getInstance().getCurrentProduct().getUpsellType(), "PAINTED");
        }
    }
}
