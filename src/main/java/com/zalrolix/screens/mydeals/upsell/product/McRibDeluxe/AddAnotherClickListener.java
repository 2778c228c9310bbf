/*
 * Handles the user's answer in the add-another dialog, working on the fragment's shared state:
 * `currentItem`, `skuInfo` and `addAnotherDialog`. It always closes the dialog and removes the
 * current SKU's slot from the cart item. If the user chose to add another, it switches the
 * fragment to the upgrade's target SKU and snapshots the dialog content. From that snapshot it
 * crops the upgrade slot with a white border, saves the crop as the cart preview and flags a
 * pending size sync. Both answers log a tracking event and then hand control back through
 * `onNoThanksSelected`.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.AddAnotherDialog;

public final class AddAnotherClickListener implements AddAnotherDialog.ClickCallBack {
    public final BaseDesignDeluxeFragment fragment;
    public final MDProductFactory.MDSKUInfo.UpgradePOInfo upgradeInfo;

    public AddAnotherClickListener(BaseDesignDeluxeFragment fragment, MDProductFactory.MDSKUInfo.UpgradePOInfo upgradeInfo) {
        this.fragment = fragment;
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public final void onStateChanged(boolean isAddAnother) {
        BaseDesignDeluxeFragment f = fragment;
        f.addAnotherDialog.dismiss();
        // Falls back to the upsell manager's cart item when the fragment has none yet.
        if (f.currentItem == null) {
            f.currentItem = MDUpsellManager.getInstance().getCartItem();
        }
        if (f.currentItem != null) {
            // Runs before `skuInfo` may be replaced below, so the slot removed belongs to the SKU
            // shown before this choice.
            f.currentItem.removeSlot(f.skuInfo.getSku());
        }
        if (isAddAnother) {
            MDProductFactory.MDSKUInfo.UpgradePOInfo currentUpgradeInfo = upgradeInfo;
            MDProductFactory.getInstance();
            MDProductFactory.MDSKUInfo skuInfo = SkuHelper.getSkuSync(currentUpgradeInfo.targetSku);
            // When the target SKU cannot be resolved, the fragment keeps its previous `skuInfo`.
            if (skuInfo != null) {
                f.skuInfo = skuInfo;
            }

            // Capture the dialog content and crop the upgrade slot with a white border around it
            Bitmap bitmap = null;
            View contentView = f.addAnotherDialog.contentLayout;
            contentView.setDrawingCacheEnabled(true);
            contentView.buildDrawingCache(true);
            Bitmap sourceCapture = contentView.getDrawingCache();
            if (sourceCapture != null) {
                // The capture is taken here, before the drawing cache is disabled on the next
                // line.
                sourceCapture = Bitmap.createBitmap(sourceCapture);
                contentView.setDrawingCacheEnabled(false);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                // The border is a fixed share of the capture width, for example 1120 px wide gives
                // a border of about 26.0 px.
                float border = sourceCapture.getWidth() * 0.0232143F;
                float slotWidth = sourceCapture.getWidth() * currentUpgradeInfo.slotWidth;
                float slotHeight = sourceCapture.getHeight() * currentUpgradeInfo.slotHeight;
                // Slot fields are fractions of the capture size, and the crop starts one border
                // before the slot: slotX 0.25 on a 1120 px capture gives 280 - 26 = 254.
                int updatedLeft = Math.round(sourceCapture.getWidth() * currentUpgradeInfo.slotX - border);
                int updatedTop = Math.round(sourceCapture.getHeight() * currentUpgradeInfo.slotY - border);
                float doubleBorder = border * 2.0F;
                // The crop covers the slot plus a border on each side, rounded up: slotWidth 0.5
                // on 1120 px gives ceil(560 + 52) = 612.
                int cropWidth = (int) Math.ceil(slotWidth + doubleBorder);
                int cropHeight = (int) Math.ceil(slotHeight + doubleBorder);
                bitmap = Bitmap.createBitmap(cropWidth, cropHeight, sourceCapture.getConfig());
                Canvas canvas = new Canvas(bitmap);
                // The whole crop is filled white first, and the source region is then drawn over
                // that background.
                canvas.drawRect(0.0F, 0.0F, cropWidth, cropHeight, paint);
                // Source and destination rectangles have the same size, so the slot is copied
                // without scaling.
                canvas.drawBitmap(sourceCapture, new Rect(updatedLeft, updatedTop, updatedLeft + cropWidth, updatedTop + cropHeight), new Rect(0, 0, cropWidth, cropHeight), paint);
            } else {
                // The drawing cache is switched off on both paths.
                contentView.setDrawingCacheEnabled(false);
            }

            // Preview saving, upload preparation and the size-sync flag happen only when a crop
            // was made, but the tracking call below still runs.
            if (bitmap != null) {
                MDCart.getInstance().savePreviewBitmap(bitmap);
                MyDealsSDKManager.getInstance();
                MDProductJsonManager ms = MDProductJsonManager.INSTANCE;
                // Photo upload is prepared only when the JSON manager does not already report
                // itself ready.
                boolean ready = MDProductJsonManager.isReadyForUpload();
                if (!ready) {
                    MDUpsellManager.getInstance();
                    MDUpsellManager.prepareCurrentPhotoUpload();
                }
                McRibDeluxeDataHelper.getInstance().pendingSizeSync = true;
            }
            McTrackingUtils.trackMcMenuBuyMorePOAddAnotherClick("");
        } else {
            McTrackingUtils.trackMcMenuBuyMorePONoThanksClick("");
        }
        // Called after both answers, so "add another" also leaves through the same fragment
        // callback.
        f.onNoThanksSelected();
    }
}
