/*
 * Relays three callbacks into a TShirtFragment by writing its public fields directly: a changed
 * item selection, a size or quantity picked in the dialog, and a loaded banner bitmap.
 * MDProductUtil.getSKU takes both fragment.selectedSize and fragment.lastSizeText. So each path
 * that changes one of them recomputes fragment.skuInfo from fragment.skuInfoList before calling
 * refreshPreview, and the preview then matches the current pair.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.base.DisplayPhotoParams;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.utils.MDProductUtil;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.HashMap;

/**
 * Handles size, color and quantity selection and the banner image loading of a TShirtFragment.
 */
public final class SizeColorPickerListener implements MDResourceHelper.OnImageLoadedListener,
        ItemLayout.OnSelectChangedListener,
        SizeAndCountPickerDialog.ResultListener {

    /**
     * Chooses the branch in onResultSelected: 2 writes the dialog's integer result as the
     * quantity, and any other value treats the dialog's string as the chosen size.
     */
    public final int mode;
    public final TShirtFragment fragment;

    public SizeColorPickerListener(final TShirtFragment fragment_,
                                   final int mode_) {
        mode = mode_;
        fragment = fragment_;
    }

    @Override
    public void onSelectChanged(ItemInfo itemInfo) {
        // Stores the picked item's name first, because both the size list and the SKU lookup below
        // read lastSizeText.
        fragment.lastSizeText = itemInfo.name;
        fragment.sizeList = MDProductUtil.getSizeList(fragment.lastSizeText, fragment.skuInfoList);

        fragment.skuInfo = MDProductUtil.getSKU(fragment.selectedSize, fragment.lastSizeText, fragment.skuInfoList);

        fragment.refreshPreview(new DisplayPhotoParams(fragment.getCurrentImageMeta(), false));
    }

    @Override
    public void onImageLoaded(String imageUrl, View view, Bitmap bmp) {
        RelativeLayout.LayoutParams bannerCovenrLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (bmp != null) {
            bannerCovenrLayoutParams.width = DeviceExtUtil.getMaxContentWidth(fragment.getActivity());
            // Sets the view to the full content width while keeping the bitmap's aspect ratio. For
            // example, a 1080 px width and a 600x300 bitmap give a height of 1080*300/600 = 540;
            // integer division drops any fraction.
            bannerCovenrLayoutParams.height = bannerCovenrLayoutParams.width * bmp.getHeight() / bmp.getWidth();
        }
        // Runs even when bmp is null, so the view keeps its previous size but still gets FIT_XY
        // and the pager is still shown.
        view.setLayoutParams(bannerCovenrLayoutParams);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

        fragment.showPhotoPager();
    }

    @Override
    public void onResultSelected(int result, String cardNumber) {
        switch (mode) {
            case 2:
                fragment.quantityText.setText(String.valueOf(result));
                break;
            default:
                fragment.selectedSize = cardNumber;
                fragment.sizeText.setText(fragment.buildSizeLabel());

                // Recomputed because selectedSize just changed, and this happens before the color
                // list and preview are rebuilt from the new state.
                fragment.skuInfo = MDProductUtil.getSKU(fragment.selectedSize, fragment.lastSizeText, fragment.skuInfoList);

                // refresh the colors available for the selected size:
                fragment.colorLayout.setData(MDProductUtil.getColorItemList(fragment.selectedSize, fragment.skuGroupMap));
                fragment.selectColorForSku();

                fragment.refreshPreview(new DisplayPhotoParams(fragment.getCurrentImageMeta(), false));

                MDAmplitudeEventHelper.getInstance();
                String size = fragment.selectedSize;
                // Sends one analytics event for the size tap: the tracking-plan helper when the
                // plan is enabled, otherwise a raw event whose map carries the chosen size.
                if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
                    AmplitudePlanEventHelper.myDealsDesignerSizeClicked();
                } else {
                    HashMap map = new HashMap();
                    map.put("Size", size);
                    MDAmplitudeEventHelper.sendEventWithMap("MyDeals.Designer.Size.Tapped", map);
                }
                break;
        }
    }
}
