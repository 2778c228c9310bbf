/*
 * Callback pair for PosterFragment. After an image loads, it sets the view to the device's content
 * width at the image's aspect ratio and then shows the photo pager. When the count picker returns,
 * it puts the chosen number into the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class PosterImageListener implements MDResourceHelper.OnImageLoadedListener,
        SizeAndCountPickerDialog.ResultListener {

    public final PosterFragment fragment;

    public PosterImageListener(PosterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUrl, View imageView, Bitmap loadedImage) {
        int defaultSelection = PosterFragment.DEFAULT_SELECTION;

        PosterFragment posterFragment = fragment;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Without an image the size stays as it was. Example: width 1080 and a 1200x1600 image
        // give a height of 1080*1600/1200 = 1440.
        if (loadedImage != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(posterFragment.getActivity());
            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
        }
        imageView.setLayoutParams(params);

        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        posterFragment.showPhotoPager();
    }

    @Override
    public void onResultSelected(int result, String type) {
        // Only the bare number is stored, since PosterClickListener parses this text as an
        // integer.
        fragment.quantityText.setText(String.valueOf(result));
    }
}
