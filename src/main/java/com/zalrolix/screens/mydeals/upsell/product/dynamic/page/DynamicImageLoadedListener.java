/*
 * Fits a DynamicViewPagerFragment banner view to the content width at the bitmap's aspect ratio,
 * then posts the pager setup rather than running it inline.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;

public final class DynamicImageLoadedListener implements MDResourceHelper.OnImageLoadedListener {
    public final DynamicViewPagerFragment fragment;
    public final boolean animate;

    public DynamicImageLoadedListener(DynamicViewPagerFragment fragment, boolean animate) {
        this.fragment = fragment;
        this.animate = animate;
    }

    @Override
    public void onImageLoaded(String s, View view, Bitmap bitmap) {
        RelativeLayout.LayoutParams banner = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (bitmap != null) {
            banner.width = DeviceExtUtil.getMaxContentWidth(fragment.getActivity());
            // A 800x400 bitmap at width 1080 gives 1080*400/800 = 540; a null bitmap keeps the old
            // size.
            banner.height = banner.width * bitmap.getHeight() / bitmap.getWidth();
        }
        view.setLayoutParams(banner);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        // new Handler() binds to the calling thread's Looper, so setupPager runs after this
        // callback returns.
        new Handler().post(new DynamicPageRunnable(fragment, animate, 2));
    }
}
