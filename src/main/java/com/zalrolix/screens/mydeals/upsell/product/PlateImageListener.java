/*
 * Callback pair for PlateFragment. After an image loads, it widens the view to the device's
 * content width at the image's aspect ratio and shows the image pager. When the count picker
 * returns, it writes the chosen number into the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PlateImageListener implements MDResourceHelper.OnImageLoadedListener,
        SizeAndCountPickerDialog.ResultListener {

    public final PlateFragment fragment;

    public PlateImageListener(PlateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUrl, View imageView, Bitmap loadedImage) {
        int defaultIndex = PlateFragment.DEFAULT_INDEX;

        PlateFragment plateFragment = fragment;

        // Plain ViewGroup.LayoutParams are used without a cast, so this works under any parent
        // layout.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A null image keeps the current size. Example: width 1000 and a 500x250 image give a
        // height of 1000*250/500 = 500.
        if (loadedImage != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(plateFragment.getActivity());
            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
        }
        imageView.setLayoutParams(params);

        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        plateFragment.showImagePager();
    }

    @Override
    public void onResultSelected(int result, String type) {
        // The bare number is written because PlateClickListener reads this text back with
        // Integer.parseInt.
        fragment.quantityText.setText(String.valueOf(result));
    }
}
