/*
 * Serves the image and picker callbacks for a wooden heart fragment. When an image loads, it sizes
 * the view to the content width at the bitmap's aspect ratio and then sets up the pager. When the
 * picker returns, it writes the chosen count into the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class WoodenHeartPickerListener implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog.ResultListener {
    public final WoodenHeartFragment fragment;

    public WoodenHeartPickerListener(WoodenHeartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {

        int firstIndex = WoodenHeartFragment.INITIAL_INDEX;

        WoodenHeartFragment caller = fragment;

        // The cast requires the view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (loadedImage != null) {
            layoutParams.width = DeviceExtUtil.getMaxContentWidth(caller.getActivity());
            // For example, a width of 1000 and a 400x300 bitmap give a height of 1000*300/400 =
            // 750, with integer division. A null bitmap leaves the size as it was.
            layoutParams.height = (layoutParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
        }
        view.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Sets up the pager after sizing, whether or not a bitmap arrived.
        caller.setupPager();
    }

    @Override
    public void onResultSelected(int count, String name) {
        WoodenHeartFragment caller = fragment;
        // The text is parsed back by mode 0 of WoodenHeartClickListener on the next picker open.
        caller.quantityText.setText(String.valueOf(count));
    }

}
