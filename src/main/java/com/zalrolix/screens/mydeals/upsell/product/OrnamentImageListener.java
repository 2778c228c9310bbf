/*
 * Callback pair for OrnamentFragment. After an image loads, it stretches the view to the device's
 * content width at the image's aspect ratio and then shows the image pager. When the count picker
 * returns, it writes the chosen number into the quantity text, which the click listener later
 * parses back.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class OrnamentImageListener implements MDResourceHelper.OnImageLoadedListener,
        SizeAndCountPickerDialog.ResultListener {

    public final OrnamentFragment fragment;

    public OrnamentImageListener(OrnamentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUrl, View imageView, Bitmap loadedImage) {
        int zero = OrnamentFragment.ZERO;

        OrnamentFragment ornamentFragment = fragment;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // On a null image the old size is kept. Example: a content width of 720 and a 600x900
        // image give a height of 720*900/600 = 1080.
        if (loadedImage != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(ornamentFragment.getActivity());
            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
        }
        imageView.setLayoutParams(params);

        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        ornamentFragment.showImagePager();
    }

    @Override
    public void onResultSelected(int result, String type) {
        // Only the plain number is written here, because OrnamentClickListener parses this text
        // with Integer.parseInt on the next open.
        fragment.quantityText.setText(String.valueOf(result));
    }
}
