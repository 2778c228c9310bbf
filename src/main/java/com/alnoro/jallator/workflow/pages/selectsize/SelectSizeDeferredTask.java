/*
 * Runs one deferred job for SelectSizeActivity or for a single page, chosen by type. Types 0 and 1
 * hide or show the print help and record a shown flag. Type 2 loads the retro fonts and fills a
 * default border color, font and retro date into cart items. Type 3 records the content height,
 * type 4 rebuilds the sizes bar and related UI, and type 5 copies EXIF coordinates into cart
 * items. The default type switches a page from its spinner to its select box. Type 5 posts its
 * view work to the main queue, so it does not touch views itself.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable shared by several SelectSizeActivity tasks; {@code type} picks the task.
 */
public final class SelectSizeDeferredTask implements Runnable {
    /**
     * Types 0 to 5 cast this to SelectSizeActivity and the default type casts it to CustomPage, so
     * the type passed to the constructor must match the object given.
     */
    public final Object target;
    public final int type;

    public SelectSizeDeferredTask(Object objTarget, int type) {
        this.type = type;
        this.target = objTarget;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SelectSizeActivity selfWodePrintHelp = (SelectSizeActivity) this.target;
                selfWodePrintHelp.hidePrintHelp();
                // The flag is written after the overlay is hidden, so the wallet help is recorded
                // as seen once this job runs.
                PersistData.instance().putBoolean("hasShowWalletHelpOverlay", true);
                return;
            case 1:
                SelectSizeActivity selfEaselPrintHelp = (SelectSizeActivity) this.target;
                selfEaselPrintHelp.showPrintHelp();
                // The easel flag is stored as soon as the help has been asked to show.
                PersistData.instance().putBoolean("hasShowEaselHelpOverlay", true);
                return;
            case 2:
                SelectSizeActivity selfAfterViewsLoaded = (SelectSizeActivity) this.target;
                // The font list is replaced only while the retro toggle is on; otherwise
                // retroFonts keeps whatever value it already had.
                if (Price.isRetroPrintToggledOn()) {
                    ArrayList<WDFont> fontList = new ArrayList<>();
                    fontList.add(WDFont.createWDFontObject("Annie", "Annie", "Annie BTN", "fonts/Annie BTN.ttf", "Annie BTN.ttf"));
                    fontList.add(WDFont.createWDFontObject("Kiwi Maru", "Kiwi Maru", "KiwiMaru-Medium", "fonts/KiwiMaru-Medium.ttf", "KiwiMaru-Medium.ttf"));
                    // This asset path is the same string passed to findFont below, so the two must
                    // change together or no default font is found.
                    fontList.add(WDFont.createWDFontObject("Permanent Marker", "Permanent Marker", "PermanentMarker-Regular", "fonts/PermanentMarker-Regular.ttf", "PermanentMarker-Regular.ttf"));
                    fontList.add(WDFont.createWDFontObject("The Hand", "The Hand", "TheHandExtrablack", "fonts/TheHandExtrablack.otf", "TheHandExtrablack.otf"));
                    selfAfterViewsLoaded.retroFonts = fontList;
                }
                MDProductFactory.MDSKUInfo printSkuInfoAfterViewsLoaded = selfAfterViewsLoaded.printSku;
                if (Price.isRetroPrintToggledOn()) {
                    MDProductFactory.MDSKUInfo.BorderColor defBorderColor = null;
                    // The default color is the first entry of the SKU's border color list; a null
                    // SKU, a null list or an empty list leaves it null, and then no item gets a
                    // color.
                    if (!(printSkuInfoAfterViewsLoaded == null || printSkuInfoAfterViewsLoaded.getBorderColors() == null || printSkuInfoAfterViewsLoaded.getBorderColors().isEmpty())) {
                        defBorderColor = printSkuInfoAfterViewsLoaded.getBorderColors().get(0);
                    }
                    for (Cart.CartItem cartItem : SelectSizeActivity.getCartItems()) {
                        if (cartItem != null) {
                            // A color is filled in only when both borderColor and colorTitle are
                            // empty, so an item that has either one keeps its own values.
                            if (!(defBorderColor == null || !TextUtils.isEmpty(cartItem.borderColor) || !TextUtils.isEmpty(cartItem.colorTitle))) {
                                cartItem.borderColor = defBorderColor.getColor();
                                cartItem.colorTitle = defBorderColor.getTitle();
                            }
                            WDFont defFontPermanentMarkerRegular = selfAfterViewsLoaded.findFont("fonts/PermanentMarker-Regular.ttf");
                            // The default font is applied only to items with no fontTitle; the
                            // item's font field takes the font's fallbackPath.
                            if (!(defFontPermanentMarkerRegular == null || !TextUtils.isEmpty(cartItem.fontTitle))) {
                                cartItem.fontTitle = defFontPermanentMarkerRegular.fontName;
                                cartItem.font = defFontPermanentMarkerRegular.fallbackPath;
                            }
                            // The retro date call and the save run for every non-null item,
                            // whether or not any default was filled in.
                            SelectSizeActivity.getCartItemRetroDate(cartItem);
                            selfAfterViewsLoaded.saveCartItem(cartItem);
                        }
                    }
                    return;
                }
                return;
            case 3:
                SelectSizeActivity selfAfterNavChange = (SelectSizeActivity) this.target;
                // getHeight is 0 until the layout has been measured, so this must run after a
                // layout pass to record a real height.
                selfAfterNavChange.viewportHeight = selfAfterNavChange.contentLayout.getHeight();
                return;
            case 4:
                SelectSizeActivity selfAfterSizesBarConfig = (SelectSizeActivity) this.target;
                // A finishing or destroyed activity is skipped, because the steps below touch its
                // views and dialogs.
                if (!selfAfterSizesBarConfig.isFinishing() && !selfAfterSizesBarConfig.isDestroyed()) {
                    try {
                        // The image size is a square the width of the screen, for example 1080 by
                        // 1080 on a screen 1080 pixels wide.
                        int size = DeviceUtil.getScreenWidth(selfAfterSizesBarConfig);
                        selfAfterSizesBarConfig.imageSize = new FPImageSize(size, size);
                        // The bar is set up before the current size is focused and before the
                        // visible bar is fetched, so the quantity refresh below works on the new
                        // bar.
                        selfAfterSizesBarConfig.setupSizesBar();
                        selfAfterSizesBarConfig.focusCurrentSize();
                        selfAfterSizesBarConfig.updateNavButtons();
                        selfAfterSizesBarConfig.updateSubtotal();
                        SizesViewBar sizesBarAfterSizesBarConfig = selfAfterSizesBarConfig.sizesBarManager.getVisibleBar();
                        Cart.CartItem itemAfterSizesBarConfig = SelectSizeActivity.getCartItemAt(selfAfterSizesBarConfig.currentIndex);
                        if (!(sizesBarAfterSizesBarConfig == null || itemAfterSizesBarConfig == null)) {
                            sizesBarAfterSizesBarConfig.updateItemQuantities(itemAfterSizesBarConfig, true);
                        }
                        // Overlay dialogs that are open are resized to match the new layout;
                        // closed ones are left alone.
                        if (!(selfAfterSizesBarConfig.sizeOverlayDialog == null || !selfAfterSizesBarConfig.sizeOverlayDialog.isShowing())) {
                            selfAfterSizesBarConfig.sizeOverlayDialog.adjustDialogSize();
                        }
                        if (selfAfterSizesBarConfig.pcOverlayDialog != null && selfAfterSizesBarConfig.pcOverlayDialog.isShowing()) {
                            selfAfterSizesBarConfig.pcOverlayDialog.adjustDialogSize();
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                SelectSizeActivity selfForCartExtraDetails = (SelectSizeActivity) this.target;
                for (Cart.CartItem item : SelectSizeActivity.getCartItems()) {
                    if (item != null) {
                        ExifInterface exif = ImageUtil.getExif(item.getPhotoUri());
                        // Items whose EXIF cannot be read are skipped; the others are still
                        // processed.
                        if (exif == null) {
                            continue;
                        }
                        double[] loc = exif.getLatLong();
                        // getLatLong returns null when the photo has no GPS tags; otherwise index
                        // 0 is the latitude and index 1 is the longitude.
                        if (loc != null) {
                            item.lat = loc[0];
                            item.lng = loc[1];
                            selfForCartExtraDetails.saveCartItem(item);
                            // An identity check means only the item at the activity's current
                            // index gets its page refreshed, and that refresh is posted to the
                            // main queue instead of being done here.
                            if (SelectSizeActivity.getCartItemAt(selfForCartExtraDetails.currentIndex) == item) {
                                AppInfo.getApplication().postInMainQuery(new CartItemViewRefresher(selfForCartExtraDetails, item, 0));
                            }
                        }
                    }
                }
                return;
            default:
                // For the default type, the target is the page itself, not the activity.
                final SelectSizeActivity.CustomPage page = (SelectSizeActivity.CustomPage) this.target;
                // The spinner hides and the select box shows.
                page.loadingProgress.setVisibility(View.GONE);
                page.selectBox.setVisibility(View.VISIBLE);
                return;
        }
    }
}
