/*
 * Image-load listener for the banner image: a loaded bitmap makes the view span the full screen
 * width, with a height that keeps the bitmap's aspect ratio, and the image is then stretched to
 * fill those bounds.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;

class PhotoFrameFragment$1 implements MDResourceHelper.OnImageLoadedListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$1(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    /**
     * The view must carry RelativeLayout params and be an ImageView. A null bitmap reapplies the
     * old size unchanged. Example: screen width 1080 and a 600x300 bitmap give 1080x540.
     */
    public final void onImageLoaded(String str, View view, Bitmap bitmap) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (bitmap != null) {
            PhotoFrameFragment photoFrameFragment = this.fragment;
            layoutParams.width = DeviceUtil.getScreenWidth(photoFrameFragment.getActivity());
            layoutParams.height = (DeviceUtil.getScreenWidth(photoFrameFragment.getActivity()) * bitmap.getHeight()) / bitmap.getWidth();
        }
        view.setLayoutParams(layoutParams);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
