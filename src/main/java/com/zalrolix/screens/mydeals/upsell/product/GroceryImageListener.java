/*
 * Sizes a loaded product image to the content width at the bitmap's aspect ratio, and writes
 * picker counts into a grocery fragment's quantity text. The fragment is held as the base design
 * type. Mode 0 treats it as a GroceryFragment. Any other mode treats it as a TileFragment and then
 * shows that tile's default images. A fragment whose real type does not match the cast for the
 * branch taken throws ClassCastException.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class GroceryImageListener implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog.ResultListener {
    /**
     * Typed as the base fragment so that one class can serve both grocery and tile pages. The
     * runtime type must fit the cast in the branch that runs.
     */
    public final MDBaseDesignFragment fragment;
    public final int mode;

    public GroceryImageListener(MDBaseDesignFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
        switch (mode) {
            case 0:
            {
                GroceryFragment caller = (GroceryFragment) fragment;
                int firstIndex = 0;

                // The cast requires the view to sit in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (loadedImage != null) {
                    layoutParams.width = DeviceExtUtil.getMaxContentWidth(caller.getActivity());
                    // For example, a width of 1080 and a 500x250 bitmap give a height of
                    // 1080*250/500 = 540. A null bitmap leaves the existing size in place.
                    layoutParams.height = (layoutParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
                }
                view.setLayoutParams(layoutParams);
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            }
            default:
            {
                TileFragment caller = (TileFragment)fragment;
                int firstIndex = TileFragment.NO_SELECTION;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (loadedImage != null) {
                    layoutParams.width = DeviceExtUtil.getMaxContentWidth(caller.getActivity());
                    layoutParams.height = (layoutParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
                }
                view.setLayoutParams(layoutParams);
                ImageView imageView = (ImageView) view;
                // FIT_XY stretches the image to exactly the computed box.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Runs after the sizing whether or not a bitmap arrived.
                caller.showDefaultImages();
                break;
            }
        }
    }

    @Override
    public void onResultSelected(int count, String name) {
        // Always casts to GroceryFragment, whatever the mode.
        GroceryFragment caller = (GroceryFragment) fragment;
        caller.quantityText.setText(String.valueOf(count));
    }
}
