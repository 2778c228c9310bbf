/*
 * Serves one of two roles depending on how it is built. As an image-load listener, it shows a
 * container and hides its progress bar once a bitmap arrives. As the add-another dialog's click
 * callback, it dismisses the dialog and removes the current SKU's slot from the item. When
 * checked, it also moves the fragment's skuInfo to the upgrade SKU, crops the slot region out of
 * the dialog's rendered content and saves it as the cart preview bitmap. In both cases the
 * fragment then moves on to its next step.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.AddAnotherDialog;

/**
 * Callback whose target and extra are cast for each use: a ViewGroup and ProgressBar for image
 * loads, a CanvasPurchaseClickListener and UpgradePOInfo for dialog state changes.
 */
public final class ProductUpsellCallback implements MDResourceHelper.OnImageLoadedListener,
        AddAnotherDialog.ClickCallBack {
    public final Object target;
    public final Object extra;
    /**
     * Picks the branch in onImageLoaded; every branch, including values above 3, does the same
     * visibility switch.
     */
    public final int mode;

    public ProductUpsellCallback(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override public void onImageLoaded(String imgUrl, View img, Bitmap imgBmO) {
        ViewGroup container;
        ProgressBar progress;
        switch (mode) {
            case 0: {
                container = (ViewGroup) target;
                progress = (ProgressBar) extra;
                // With a null bitmap, the progress bar stays visible and the container keeps its
                // current visibility.
                if (imgBmO != null) {
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                container = (ViewGroup) target;
                progress = (ProgressBar) extra;
                if (imgBmO != null) {
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
                return;
            }
            case 2: {
                container = (ViewGroup) target;
                progress = (ProgressBar) extra;
                Matrix matrix = new Matrix();
                if (imgBmO != null) {
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
                return;
            }
            case 3:
            default: {
                container = (ViewGroup) target;
                progress = (ProgressBar) extra;
                if (imgBmO != null) {
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
                return;
            }
        }
    }

    @Override public void onStateChanged(boolean checked) {
        CanvasPurchaseClickListener activity = (CanvasPurchaseClickListener) target;
        MDProductFactory.MDSKUInfo.UpgradePOInfo upgradePOInfo = (MDProductFactory.MDSKUInfo.UpgradePOInfo) extra;

        // The current SKU's slot is taken off the item. Only when checked does skuInfo move to the
        // upgrade SKU, with the original carried in extraPo.
        activity.fragment.addAnotherDialog.dismiss();
        // The slot is removed using the SKU held before any upgrade, so this call must come before
        // skuInfo is reassigned below.
        activity.fragment.currentItem.removeSlot(activity.fragment.skuInfo.getSku());
        if (checked) {
            MDProductFactory.getInstance();
            MDProductFactory.MDSKUInfo currentSku = SkuHelper.getSkuSync(upgradePOInfo.targetSku);
            // If the upgrade SKU lookup returns null, skuInfo stays on the original SKU, but the
            // preview is still cropped and saved.
            if (currentSku != null) {
                currentSku.setExtraPo(activity.fragment.skuInfo.getSku());
                activity.fragment.skuInfo = currentSku;
            }

            View originalView = activity.fragment.addAnotherDialog.contentLayout;
            // The dialog content is rendered into the drawing cache, and createBitmap copies it so
            // the pixels are kept after the cache is turned off.
            originalView.setDrawingCacheEnabled(true);
            originalView.buildDrawingCache(true);
            Bitmap bitmap = originalView.getDrawingCache();
            if (bitmap != null) {
                bitmap = Bitmap.createBitmap(bitmap);
                originalView.setDrawingCacheEnabled(false);
                // Process the cropping
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                // The crop border is a fixed fraction of the bitmap width, added on every side of
                // the slot. For a 1000x800 bitmap with slotX 0.1, slotY 0.2 and slot size 0.5x0.5,
                // the margin is about 23.2, x = round(100-23.2) = 77, y = round(160-23.2) = 137,
                // and the crop is ceil(546.4) = 547 by ceil(446.4) = 447.
                float margin = bitmap.getWidth() * 0.0232143f;
                float imgWidth = bitmap.getWidth() * upgradePOInfo.slotWidth;
                float imgHeight = bitmap.getHeight() * upgradePOInfo.slotHeight;
                // The final target region
                int x = Math.round(bitmap.getWidth() * upgradePOInfo.slotX - margin);
                int y = Math.round(bitmap.getHeight() * upgradePOInfo.slotY - margin);
                imgWidth += 2 * margin;
                imgHeight += 2 * margin;
                int croppedWidth = (int) Math.ceil(imgWidth);
                int croppedHeight = (int) Math.ceil(imgHeight);
                Bitmap croppedBm = Bitmap.createBitmap(croppedWidth, croppedHeight, bitmap.getConfig());
                Canvas canvas = new Canvas(croppedBm);
                // The crop bitmap is filled white first, so the copied slot region is drawn onto a
                // white background.
                canvas.drawRect(0, 0, croppedWidth, croppedHeight, paint);
                canvas.drawBitmap(bitmap, new Rect(x, y, x + croppedWidth, y + croppedHeight), new Rect(0, 0,
                        croppedWidth, croppedHeight), paint);
                if (croppedBm != null) {
                    MDCart.getInstance().savePreviewBitmap(croppedBm);
                    MyDealsSDKManager.getInstance();
                    // The photo upload is prepared only when MDProductJsonManager reports existing
                    // products; otherwise only the preview is saved and the size sync is flagged.
                    boolean isFTU = !MDProductJsonManager.hasProducts();
                    if (!isFTU) {
                        MDUpsellManager.getInstance();
                        MDUpsellManager.prepareCurrentPhotoUpload();
                    }
                    // Sync size
                    McRibDeluxeDataHelper.getInstance().pendingSizeSync = true;
                }
            } else {
                originalView.setDrawingCacheEnabled(false);
            }
        }
        // Runs for both checked and unchecked states, after the dialog has been dismissed.
        CanvasFragment.continueToNextStep(activity.fragment);
    }
}
