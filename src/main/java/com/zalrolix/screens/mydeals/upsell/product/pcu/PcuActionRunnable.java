/*
 * Bundles four deferred UI actions into one Runnable, picked by an integer kind. The first two
 * rebuild a photo-book GIF screen and a plain photo-book screen after the product is reparsed. The
 * third refreshes a tiles preview strip, and the fourth uploads photos and then goes to checkout
 * from a tiles exit screen. The constructor stores an untyped target, and run casts it to the type
 * its kind expects, so a mismatched pair fails with a ClassCastException. Both rebuild branches
 * follow one order: reparse the product, take its first SKU, copy the old order onto it, update
 * the UI type, then redo the layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import org.json.JSONObject;

public final class PcuActionRunnable implements Runnable {
    /**
     * Kind 0 expects a PhotoBookGifPCUActivity, 1 a PhotoBookPCUActivity and 2 a TilesListAdapter.
     * Every other value, negatives included, takes the exit-fragment branch.
     */
    public final int discriminator;
    public final Object param;

    /**
     * Arguments come target first and kind second, the reverse of the field order.
     */
    public PcuActionRunnable(Object target, int kind) {
        this.discriminator = kind;
        this.param = target;
    }

    @Override
    public final void run() {
        switch (this.discriminator) {
            case 0: {
                PhotoBookGifPCUActivity activity = (PhotoBookGifPCUActivity) this.param;
                MDProductFactory.MDSKUInfo skuInfo = activity.skuInfo;
                // Without a current SKU this branch does nothing at all, not even logging.
                if (skuInfo != null) {
                    // Taken before productInfo is reparsed, so applyPcaOrderData gets the previous
                    // SKU's order together with the new SKU.
                    JSONObject skuJson = skuInfo.orderJson;
                    // Rebuild the product from its JSON and keep the intent's SKU in sync
                    if (activity.productInfo != null) {
                        MDProductFactory.MDProductInfo product = MDProductFactory
                                .createProductFromSkus(activity.productInfo.getPcuJson(), true);
                        activity.productInfo = product;
                        if (product != null) {
                            // The SKU is overwritten even when the rebuilt product has none, which
                            // leaves skuInfo null so the check below logs an error. Order data is
                            // applied only when a real SKU is found.
                            if ((activity.skuInfo = product.getFirstSku()) != null) {
                                MDUpsellManager.getInstance().applyPcaOrderData(activity.getIntent(), skuJson,
                                        activity.skuInfo);
                            }
                            // Runs whenever the rebuild produced a product, whether or not that
                            // product had a SKU.
                            MDProductFactory.getInstance().updateUiType(activity.productInfo);
                        }
                    }
                    // Fails and logs when productInfo was already null, when the rebuild returned
                    // null, or when it had no first SKU.
                    if (activity.productInfo != null && activity.skuInfo != null) {
                        Log.d("PhotoBookGifPCUActivity",
                                "onConfigurationChanged 1 : currentSessionId" + activity.sessionId);
                        // One timestamp becomes the new session id and is passed to assignCartItems, the
                        // layout listener and loadPreviewImages, so all work started here shares it.
                        long currentTimeMillis = System.currentTimeMillis();
                        activity.sessionId = currentTimeMillis;
                        Log.d("PhotoBookGifPCUActivity",
                                "onConfigurationChanged 2 : currentSessionId" + activity.sessionId);
                        // Both load-tracking arrays are recreated from positionCount, and the
                        // inner slot arrays start null. For example, 3 positions gives three null
                        // rows and three false page flags.
                        int pageCount = activity.positionCount;
                        activity.slotLoaded = new boolean[pageCount][];
                        activity.pageLoaded = new boolean[pageCount];
                        activity.applyDeviceLayout();
                        activity.assignCartItems(currentTimeMillis);
                        activity.findViewById(R.id.root).getViewTreeObserver()
                                .addOnGlobalLayoutListener(activity.new MyOnGlobalListener(currentTimeMillis));
                        // Listener kind 1 takes the layout branch of PcuImageLoadedListener, which
                        // sizes navigationImage and places the personalize button once the banner
                        // arrives.
                        MDResourceHelper.getInstance().loadImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner(),
                                activity.navigationImage, new PcuImageLoadedListener(activity, 1));
                        activity.loadPreviewImages(currentTimeMillis);
                    } else {
                        Log.e("PhotoBookGifPCUActivity",
                                "product info is null return, productInfo = " + activity.productInfo + " skuInfo = "
                                + activity.skuInfo);
                    }
                }
                return;
            }
            case 1: {
                PhotoBookPCUActivity activity = (PhotoBookPCUActivity) this.param;
                MDProductFactory.MDSKUInfo skuInfo = activity.skuInfo;
                // Does the same rebuild as kind 0, but the UI is then redone through direct calls,
                // with no session id or load arrays.
                if (skuInfo != null) {
                    JSONObject skuJson = skuInfo.orderJson;
                    if (activity.productInfo != null) {
                        MDProductFactory.MDProductInfo product = MDProductFactory
                                .createProductFromSkus(activity.productInfo.getPcuJson(), true);
                        activity.productInfo = product;
                        if (product != null) {
                            if ((activity.skuInfo = product.getFirstSku()) != null) {
                                MDUpsellManager.getInstance().applyPcaOrderData(activity.getIntent(), skuJson,
                                        activity.skuInfo);
                            }
                            MDProductFactory.getInstance().updateUiType(activity.productInfo);
                        }
                    }
                    // Sizes are computed before the photo slots are set up, and the banner and
                    // controls follow.
                    if (activity.productInfo != null && activity.skuInfo != null) {
                        activity.calculateSizes();
                        activity.setupPhotoSlots();
                        activity.loadNavigationImage(MDUpsellManager.getInstance().getCurrentProduct().getResolvedBanner());
                        activity.setupControls();
                    } else {
                        Log.e("MDActivity",
                                "product info is null return, productInfo = " + activity.productInfo + " skuInfo = "
                                + activity.skuInfo);
                    }
                }
                return;
            }
            case 2: {
                TilesListAdapter adapter = (TilesListAdapter) this.param;
                // The adapter's fragment is cast to the preview fragment, so any other fragment
                // type throws here.
                adapter.refreshPreviewStripItem((TilesPCUPreviewFragment) adapter.getFragment());
                return;
            }
            default: {
                // pendingJump is raised after the photo upload call and before checkout;
                // keep this order.
                TilesPCUExitFragment fragment = (TilesPCUExitFragment) this.param;
                fragment.uploadCartPhotos();
                TilesPCUExitFragment.pendingJump = true;
                fragment.proceedToCheckout();
                return;
            }
        }
    }
}
