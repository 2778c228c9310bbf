/*
 * Handles three events for the canvas upsell screen, all on a shared CanvasFragment: a product
 * image finishing loading, a new item picked in the item layout, and a quantity chosen in the
 * picker. A loaded image is resized to the full content width with the bitmap's aspect ratio kept,
 * and then the image pager is set up. Picking an item fetches its SKU, saves the current mask's
 * image meta by orientation, scales the content layout by the item's scale and redraws the frame
 * template on the current page.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.SizeAndCountPickerDialog;

public final class CanvasItemSelectListener implements MDResourceHelper.OnImageLoadedListener, SizeAndCountPickerDialog
        .ResultListener, ItemLayout.OnSelectChangedListener {
    public final CanvasFragment fragment;

    public CanvasItemSelectListener(CanvasFragment f) { fragment = f; }

    @Override public void onImageLoaded(String imgUrl, View imageView, Bitmap loadedBitmap) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (loadedBitmap != null) {
            params.width = DeviceExtUtil.getMaxContentWidth(fragment.getActivity());
            // The height keeps the bitmap's aspect ratio using integer arithmetic: a content width
            // of 1080 and a 600x400 bitmap give 1080*400/600 = 720. With a null bitmap, the
            // existing params are set again unchanged.
            params.height = params.width * loadedBitmap.getHeight() / loadedBitmap.getWidth();
        }
        imageView.setLayoutParams(params);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
        // The pager is set up whether or not a bitmap arrived.
        fragment.setupImagePager();
    }

    @Override public void onSelectChanged(ItemInfo defaultItem) {
        fragment.defaultItem = defaultItem;
        MDProductFactory.getInstance();
        // The SKU is fetched synchronously, so skuInfo is already updated when the template below
        // is built from it.
        fragment.skuInfo = SkuHelper.getSkuSync(defaultItem.sku);
        if (fragment.layouts != null) {
            ImageTouchView imageTouchView = (ImageTouchView) fragment.layouts[0].findViewById(R.id
                    .select_size_tshirt_add_image);
            if (imageTouchView.getMaskHelper() != null && fragment.photoSize != null) {
                // Unlike the swap branch in CanvasClickListener, this also clears the meta for the
                // other orientation, so after a product change only the meta matching the current
                // photoSize is kept.
                if (fragment.photoSize.width <= fragment.photoSize.height) {
                    fragment.imageMeta = imageTouchView.getMaskHelper().getImageMeta();
                    fragment.savedImageMeta = null;
                } else {
                    fragment.savedImageMeta = imageTouchView.getMaskHelper().getImageMeta();
                    fragment.imageMeta = null;
                }
            }
        }

        RelativeLayout contentLayout = (RelativeLayout) fragment.rootView.findViewById(R.id
                .layout_content);
        RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

        // The same scale goes on both axes, so a scale of 1.05 enlarges the content by five
        // percent.
        contentLayout.setScaleX((float) defaultItem.scale);
        contentLayout.setScaleY((float) defaultItem.scale);

        contentLayout.setLayoutParams(pageParams);
        // Recalculate size
        if (fragment.photoSize != null) {
            int w = (int) fragment.photoSize.width;
            int h = (int) fragment.photoSize.height;
            BaseSizeTypesHelper.createSizeDescription("1*1", w * h, w, h, w, h, 150);
        }

        ViewGroup container = (ViewGroup) fragment.viewPager.findViewWithTag("select_size_image_container" + fragment
                .pageIndex);
        // Without a container for the current pageIndex the template is not redrawn, although
        // defaultItem, skuInfo and the scale are already updated.
        if (container == null) {
            return;
        }
        fragment.displayTemplate(container, PhotoFrameTemplate.createTemplate(fragment.photoSize, fragment.skuInfo,
                null), fragment.margin, fragment.borderWidth, fragment.viewPager.getCurrentItem(), null);
    }

    @Override public void onResultSelected(int count, String size) {
        // The chosen count is written back as text, and CanvasClickListener parses that text when
        // the picker is opened again; the size argument is not used.
        fragment.quantityText.setText(String.valueOf(count));
    }
}
