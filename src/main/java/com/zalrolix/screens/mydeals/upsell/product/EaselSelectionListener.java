/*
 * Serves three callbacks for an easel fragment. When an item is picked, it finds the matching SKU
 * and refreshes the overlay button and the selected image. When an image loads, it sizes the view
 * to the content width at the bitmap's aspect ratio and shows the photo pager. When the picker
 * returns, it writes the chosen count into the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.views.SizeAndCountPickerDialog;

import kotlin.collections.CollectionsKt;

public final class EaselSelectionListener implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog.ResultListener, ItemLayout.OnSelectChangedListener {
    public final EaselFragment fragment;

    public EaselSelectionListener(EaselFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectChanged(ItemInfo itemInfo) {
        // SkuMatcher mode 0 compares the item's sku with each entry's sku, and the first match is
        // kept. If nothing matches, skuInfo becomes null before the two refresh calls run.
        fragment.skuInfo = CollectionsKt.firstOrNull(fragment.skuInfos, new SkuMatcher(itemInfo, 0));
        fragment.setupOverlayButton();
        fragment.relayoutSelectedImage(null);
    }

    @Override
    public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {

        int firstIndex = EaselFragment.ZERO_INDEX;

        EaselFragment caller = fragment;

        // The cast requires the view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (loadedImage != null) {
            layoutParams.width = DeviceExtUtil.getMaxContentWidth(caller.getActivity());
            // The height keeps the bitmap's aspect ratio, using integer division that truncates.
            // With a max width of 1000 and an 800x600 bitmap, the height is 1000*600/800 = 750. A
            // null bitmap leaves the params as they were.
            layoutParams.height = (layoutParams.width * loadedImage.getHeight()) / loadedImage.getWidth();
        }
        view.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) view;
        // FIT_XY stretches the image to exactly the computed box, which matches its ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        caller.showPhotoPager();
    }

    @Override
    public void onResultSelected(int count, String name) {
        EaselFragment caller = fragment;
        // The count from the picker replaces the text, which mode 0 of EaselClickListener later
        // parses back.
        caller.quantityText.setText(String.valueOf(count));
    }
}
