/*
 * Callback pair for a MagnetFragment. When an image finishes loading, it sizes the view to the
 * device's content width, keeps the image's aspect ratio and then shows the default templates.
 * When the quantity picker returns, it writes a localized quantity label and stores the chosen
 * number on the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class MagnetImageListener implements MDResourceHelper.OnImageLoadedListener,
        SizeAndCountPickerDialog.ResultListener {

    public final MagnetFragment fragment;

    public MagnetImageListener(MagnetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUrl, View imageView, Bitmap loadedImage) {
        float[] photoRotations = MagnetFragment.photoRotations;

        MagnetFragment magnetFragment = fragment;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // A null image leaves the existing layout size unchanged. Example: a content width of 1080
        // and an 800x400 image give a height of 1080*400/800 = 540. Integer division truncates any
        // remainder.
        if (loadedImage != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(magnetFragment.getActivity());
            params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
        }
        imageView.setLayoutParams(params);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);

        magnetFragment.showDefaultTemplates();
    }

    @Override
    public void onResultSelected(int result, String type) {
        fragment.quantityText.setText(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + result);
        // The label holds text with the count appended, so the number is also kept on its own in
        // quantity.
        fragment.quantity = result;
    }
}
