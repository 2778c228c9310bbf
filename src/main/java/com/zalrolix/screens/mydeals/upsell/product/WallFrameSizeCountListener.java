/*
 * Serves the image and picker callbacks for a wall frame fragment. When an image loads, it sizes
 * the view to the content width at the bitmap's aspect ratio, then shows the photos. When the
 * picker returns in mode 1, it takes a colour name, selects the matching SKU and refreshes the
 * current photo. Any other mode writes the picked count into the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.List;

public final class WallFrameSizeCountListener implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog.ResultListener {
    public final WallFrameFragment fragment;
    public final int mode;

    public WallFrameSizeCountListener(WallFrameFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {

        int firstIndex = WallFrameFragment.DEFAULT_INDEX;

        WallFrameFragment caller = fragment;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (loadedImage != null) {
            layoutParams.width = DeviceExtUtil.getMaxContentWidth(caller.getActivity());
            // For example, a width of 900 and a 600x800 bitmap give a height of 900*800/600 =
            // 1200, with integer division. A null bitmap leaves the params unchanged.
            layoutParams.height = (layoutParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
        }
        view.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) view;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Runs after the sizing even when no bitmap arrived.
        caller.showPhotos();
    }

    @Override
    public void onResultSelected(int count, String colorName) {
        switch (mode) {
            case 1:
            {
                WallFrameFragment caller = fragment;
                // The label changes before the lookup, so it shows the picked name even if no SKU
                // matches.
                caller.chooseColor.setText(colorName);
                List<MDProductFactory.MDSKUInfo> skuInfoList = caller.skuInfoList;
                // The first SKU whose button text equals the name wins. If none matches, the
                // previous skuInfo stays selected. A SKU with a null button text throws
                // NullPointerException.
                for (MDProductFactory.MDSKUInfo skuInfo : skuInfoList) {
                    if (skuInfo.getButton().equals(colorName)) {
                        caller.skuInfo = skuInfo;
                        break;
                    }
                }
                // Redraws with whichever SKU is now selected.
                caller.refreshCurrentPhoto(null);
                break;
            }
            default:
            {
                WallFrameFragment caller = fragment;
                // The count is stored as text and parsed back by the quantity branch of
                // WallFrameClickListener.
                caller.chooseQuantity.setText(String.valueOf(count));
                break;
            }
        }
    }
}
