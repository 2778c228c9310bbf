/*
 * Handles image loads, item selection and quantity results for the tote upsell screen, all on a
 * shared ToteFragment. A loaded image is stretched to the full content width with its aspect ratio
 * kept, and then the image pager is shown. A new selection swaps the SKU, saves the mask's image
 * meta, rescales the content and refreshes the photo frame. A picked count goes to the quantity
 * square or the quantity text.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class ToteItemListener implements MDResourceHelper.OnImageLoadedListener,
        ItemLayout.OnSelectChangedListener, SizeAndCountPickerDialog.ResultListener {
    public final ToteFragment fragment;

    public ToteItemListener(ToteFragment f) { fragment = f; }

    @Override public void onImageLoaded(String imgUrl, View imageView, Bitmap loadedBitmap) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (loadedBitmap != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(fragment.getActivity());
            // Integer arithmetic keeps the aspect ratio: a 1080 content width with a 500x750
            // bitmap gives a height of 1080*750/500 = 1620.
            params.height = params.width * loadedBitmap.getHeight() / loadedBitmap.getWidth();
        }
        imageView.setLayoutParams(params);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        fragment.showImagePager();
    }

    @Override public void onSelectChanged(ItemInfo defaultItem) {
        MDProductFactory.getInstance();
        fragment.skuInfo = SkuHelper.getSkuSync(defaultItem.sku);
        if (fragment.layouts != null) {
            ImageTouchView imageTouchView = (ImageTouchView) fragment.layouts[0].findViewById(R.id
                    .select_size_tshirt_add_image);
            // Unlike the canvas screen, there is no orientation check here: the meta always goes
            // into savedImageMeta, and imageMeta is left as it is.
            if (imageTouchView.getMaskHelper() != null) {
                fragment.savedImageMeta = imageTouchView.getMaskHelper().getImageMeta();
            }
        }

        RelativeLayout contentLayout = (RelativeLayout) fragment.rootView.findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // SKUs containing the substring 18 get a 1.05 scale and all others get 1.01, applied
        // equally on both axes.
        if (fragment.skuInfo.getSku().contains("18")) {
            contentLayout.setScaleX(1.05f);
            contentLayout.setScaleY(1.05f);
        } else {
            contentLayout.setScaleX(1.01f);
            contentLayout.setScaleY(1.01f);
        }
        contentLayout.setLayoutParams(pageParams);

        // The frame is refreshed only after the new skuInfo and scale are in place.
        fragment.refreshPhotoFrame(null);
    }

    @Override public void onResultSelected(int count, String size) {
        // Uses the same selected-items test as ToteClickListener: with any item selected, the
        // count updates the quantity square; otherwise it updates the text field.
        if (fragment.getSelectedItems().size() > 0) {
            (fragment.qtySquare).setQuantity(count);
        } else {
            fragment.quantityText.setText(String.valueOf(count));
        }
    }
}
