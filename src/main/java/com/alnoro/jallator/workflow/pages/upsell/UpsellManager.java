/*
 * Keeps the process-wide state of an upsell run: the chosen product type, the payment method and
 * params, the products added to the cart, where the run came from, and the pending upsell order.
 * Static fields hold the last product type and the launch and reorder flags, while the lazily
 * created singleton holds the per-run fields. The last product type, per-type deeplink data, the
 * pending flag and the order id live in PersistData, so they outlive the process. setUpsellFrom
 * and setUpsellInfo set up a run, and updateCartWithProduct records each chosen product.
 * leaveUpsellMode clears the run, either directly or after a successful reset-pay request from
 * notifyNoUpsellAndClear.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.upsell.basetemplate.TemplateManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class UpsellManager
{
    public static UpsellManager instance = null;
    /**
     * The shared instance is created on the first call, and later calls return that same object.
     * The public instance field is still null if it is read directly before any call.
     */
    public static UpsellManager getInstance()
    {
        if (instance == null) instance = new UpsellManager();
        return instance;
    }

    /**
     * Products chosen in this run. updateCartWithProduct removes an entry of the same type before
     * it may add the new one.
     */
    public final ArrayList<MDProductFactory.MDProductInfo> cartProducts = new ArrayList<>();
    public boolean pendingFlag = false;
    /**
     * Cached last product type. getLastProductType fills it from the fp_last_product_type
     * preference on first read, and setLastProduct and leaveUpsellMode write it back.
     */
    public static MD_UPSELL_TYPE lastUpsellType = null;
    public MDProductFactory.MDProductInfo productInfo;
    public String currentOrderId;
    public final HashMap cachedItems = new HashMap();
    public MDUpsellFrom upsellFrom = MDUpsellFrom.NORMAL;
    public String deeplinkUrl = null;
    /**
     * Upsell deeplink URLs already used. recordHistoryDeeplink persists the whole set as
     * historyDeeplinkUrls, and the set ignores duplicate URLs.
     */
    public final HashSet _historyDeeplinkUrls = new HashSet();

    public final HashMap orderData = new HashMap();


    public String lastTemplateId = null;
    public boolean orderPending = false;
    public String promoCode = "";
    public PaymentMethod paymentMethod = null;
    public UpSellPaymentParam paymentParam = null;
    public static boolean upsellLaunched = false;
    // The upsell shown on the cart page; Cart.splitOrder clears it.
    public String upsellTag = "";
    public String upsellPage = "";
    public boolean upsellShown = false;
    public String upsellCartId = "";
    public final ArrayList upsellRecords = new ArrayList();

    /**
     * The preference is read only while the static is null. A missing preference passes null to
     * valueOf, and an unknown name is rejected by valueOf; either exception is logged and leaves
     * null, so the read is tried again on the next call.
     */
    public static MD_UPSELL_TYPE getLastProductType()
    {
        if (lastUpsellType == null)
        {
            try
            {
                String result = PersistData.instance().prefs.getString("fp_last_product_type", null);
                lastUpsellType = MD_UPSELL_TYPE.valueOf(result);
            }
            catch (Exception e)
            {
                LoggerUtil.logException("exception", e);
            }
        }
        return lastUpsellType;
    }

    public final void setLastProduct(MD_UPSELL_TYPE upsellType, MDProductFactory.MDProductInfo productInfo)
    {
        // A null upsellType sets the static to null and then throws at name(), before productInfo
        // is stored.
        UpsellManager.lastUpsellType = upsellType;
        PersistData.instance().putString("fp_last_product_type", UpsellManager.lastUpsellType.name());
        this.productInfo = productInfo;

        // last edited template id of this product type
        TemplateManager.getInstance();
        if (productInfo != null) {
            String templateKey = productInfo.getUpsellType().value.concat("_last_edit_template_id");
            PersistData.instance().prefs.getString(templateKey, "");
        }
    }

    public static String getUpsellData(MD_UPSELL_TYPE upsellType)
    {
        // Per-type data is keyed by the enum constant name, for example upsellData_MASK for MASK.
        // An empty string means nothing is stored.
        String prefKey = "upsellData_" + upsellType.name();
        return PersistData.instance().prefs.getString(prefKey, "");
    }
    public static void saveUpsellData(MD_UPSELL_TYPE upsellType, String url)
    {
        // A null url changes nothing. An empty url stores the empty string and removes the
        // timestamp key, while any other url also stores the current time under upsellData_ts_
        // plus the type name. Note that putLong takes the value before the key.
        if (url != null)
        {
            String prefKey = "upsellData_" + upsellType.name();
            PersistData.instance().putString(prefKey, url);
            if (TextUtils.isEmpty(url)) {
                PersistData.instance().remove("upsellData_ts_" + upsellType.name());
            } else {
                prefKey = "upsellData_ts_" + upsellType.name();
                PersistData.instance().putLong(System.currentTimeMillis(), prefKey);
            }
        }
    }
    public final void recordHistoryDeeplink(MD_UPSELL_TYPE upsellType)
    {
        // This only acts when the type has stored data, and it then clears that data to empty. A
        // second call for the same type therefore does nothing.
        String url = getUpsellData(upsellType);
        if (!TextUtils.isEmpty(url))
        {
            // When the run came from a deeplink, the six listed types are not recorded. In every
            // other case the URL joins the set and the whole set is saved.
            if (this.upsellFrom != null && MDUpsellFrom.isFromDeeplink(this.upsellFrom) && (MD_UPSELL_TYPE.CANVAS_SHIP == upsellType || MD_UPSELL_TYPE.MASK == upsellType || MD_UPSELL_TYPE.JOURNAL == upsellType || MD_UPSELL_TYPE.POPSOCKET == upsellType || MD_UPSELL_TYPE.MAGNET == upsellType || MD_UPSELL_TYPE.DYNAMIC == upsellType))
            {
                // not recorded for these deeplink upsell types
            }
            else {
                this._historyDeeplinkUrls.add(url);
                PersistData.instance().prefs.putStringSet2("historyDeeplinkUrls", this._historyDeeplinkUrls);
            }
            saveUpsellData(upsellType,"");
        }
    }

    public final void updateCartWithProduct(MDProductFactory.MDProductInfo info)
    {
        // The SDK manager is updated first, even when info is null. Everything after the null
        // check, including setting priceTotal to -1, runs only for a non-null info.
        MDUpsellManager.getInstance().updateCartWithProductInfo(info);
        if (info == null) return;
        Cart.getInstance().priceTotal = -1.0;

        // An existing entry of the same type is removed, and info is added at the end of the list
        // unless the last type is null or GIFTBOX. Changing the list inside the
        // for-each is only safe because the loop breaks straight after.
        for(MDProductFactory.MDProductInfo cartInfo: this.cartProducts)
        {
            if(cartInfo.getUpsellType() != info.getUpsellType()) continue;
            this.cartProducts.remove(cartInfo);
            break;
        }
        // The add, the size removal and the history record all use the static lastUpsellType, not
        // info's own type. Cart sizes are removed for any non-null type, GIFTBOX included. The
        // deeplink history is recorded only when upsellFrom is a deeplink source.
        if (lastUpsellType != null)
        {
            if (lastUpsellType != MD_UPSELL_TYPE.GIFTBOX) {
                this.cartProducts.add(info);
            }
            Cart.getInstance().removeUpsellSizes(lastUpsellType);
            if (upsellFrom != null && MDUpsellFrom.isFromDeeplink(upsellFrom))
                recordHistoryDeeplink(lastUpsellType);
        }

        // The first SKU decides which per-product item stores are reset. A SKU that matches
        // several checks resets each matching store, and a product without SKUs resets none.
        if (info.getSkus() != null && !info.getSkus().isEmpty())
        {
            if (MyDealsSDKManager.isJournalUpsellType(info.getSkus().get(0).getSku()))
            {
                JournalItemManager.getInstance().reset();
            }
            if (MyDealsSDKManager.isMaskUpsellType(info.getSkus().get(0).getSku()))
            {
                MaskItemManager.getInstance().clearMaskItems();
            }
            if (MyDealsSDKManager.isPopSocketUpsellType(info.getSkus().get(0).getSku()))
            {
                PopSocketItemManager.getInstance().reset();
            }
            if (MyDealsSDKManager.isPhotoBundleType(info.getSkus().get(0).getSku())) {
                PhotoBundleItemManager.getInstance().items.clear();
            }
        }
    }

    /**
     * The upsell screen has been opened (or closed again) in this process.
     */
    public static void setUpsellLaunched(boolean launched)
    {
        upsellLaunched = launched;
    }

    /**
     * The upsell runs for a reorder (set while a self-service reorder restores the cart).
     */
    public static boolean reorderMode = false;

    public static void setReorderMode(boolean reorder)
    {
        reorderMode = reorder;
    }

    /**
     * Starts a run with the given product type, payment method and payment params.
     */
    public final void setUpsellInfo(MD_UPSELL_TYPE upsellType, PaymentMethod paymentMethod, UpSellPaymentParam paymentParam)
    {
        // Only the in-memory type changes here, not the preference. After a restart,
        // getLastProductType returns the type last saved by setLastProduct or leaveUpsellMode.
        lastUpsellType = upsellType;
        this.paymentMethod = paymentMethod;
        this.paymentParam = paymentParam;
    }

    public static void updateMyDealFlag(boolean isSplitOrder)
    {
        MDUpsellManager.getInstance().removeExpShipping();
        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        upsellManager.isSplitOrder = isSplitOrder;
        // remove exp_shipping_up
        upsellManager.removeExpShipping();
    }

    public final void leaveUpsellMode()
    {
        Log.d("UpsellManager", "leaveUpsellMode");
        // Clearing the pending flag and the stored order id makes hasPendingUpsellOrder return
        // false afterwards. The product type falls back to NORMAL_PRINT both in memory and in the
        // preference, so a restart sees the same value.
        UpsellManager.setOrderPendingUpsell(false);
        this.currentOrderId= null;
        PersistData.instance().remove("upsell_order_id");
        paymentMethod = null;
        this.cachedItems.clear();
        lastUpsellType = MD_UPSELL_TYPE.NORMAL_PRINT;
        PersistData.instance().putString("fp_last_product_type", lastUpsellType.name());
    }

    /**
     * request reset pay without leaving upsell mode.
     */
    public final void notifyNoUpsell(INoUpsellRequestListener listener)
    {
        Log.d("UpsellManager", "notifyNoUpsellAndClearIfSuccess");
        // Nothing is sent unless hasPendingUpsellOrder holds, so the listener gets no callbacks
        // when no order is pending. Passing false keeps the upsell state after a success.
        String orderId = PersistData.instance().prefs.getString("upsell_order_id", "");
        if (UpsellManager.hasPendingUpsellOrder())
        {
            this.requestResetPay(listener, orderId, false);
        }
        Log.d("==================","notifyNoUpsellAndClearIfSuccess");
    }

    /**
     * request reset pay and leave upsell mode when the response is success.
     */
    public final void notifyNoUpsellAndClear(INoUpsellRequestListener listener)
    {
        Log.d("UpsellManager", "notifyNoUpsellAndClearIfSuccess");
        String orderId = PersistData.instance().prefs.getString("upsell_order_id", "");
        if (UpsellManager.hasPendingUpsellOrder())
        {
            // Passing true makes a success response call leaveUpsellMode after the listener has
            // seen the response. An error response leaves the state as it is.
            this.requestResetPay(listener, orderId, true);
        }
        Log.d("==================","notifyNoUpsellAndClearIfSuccess");
    }

    public final void requestResetPay(final INoUpsellRequestListener listener, String orderId, final boolean shouldClearWhenSuccess)
    {
        Log.d("UpsellManager", "request_ResetPay");

        // The listener hears onNoUpsellRequest before the request is sent, and shouldSuppressError
        // decides whether the request is silent. A null listener gives a non-silent request with
        // no callbacks.
        if (listener != null)
            listener.onNoUpsellRequest();
        boolean silent = false;
        if (listener != null)
        {
            silent = listener.shouldSuppressError();
        }
        String aSource = "";
        aSource = MyDealsHelper.getInstance().getMyDealsSource();
        JallaTorAPI api = JallaTorAPI.getsInstance();
        api.resetPay(orderId, silent, aSource, new JallaTorAPI.APICallBack()
        {
            @Override
            public void handleSuccess(JSONObject response)
            {
                // Account data is refreshed only when result is true. The listener callback, and
                // leaveUpsellMode when requested, run for every response that reaches
                // handleSuccess, whatever result holds.
                if (response != null && response.optBoolean("result"))
                {
                    JSONObject customerInfo = response.optJSONObject("customerInfo");
                    Account.updateDirectly(customerInfo);
                }
                if (listener != null) listener.onNoUpsellResponse(response);

                if (shouldClearWhenSuccess) {
                    leaveUpsellMode();
                }
            }
            @Override
            public void handleError(JSONObject errorInfo)
            {
                // errorInfo is dereferenced for logging, so a non-null error object is expected
                // here.
                Log.d("UpsellManager", errorInfo.toString());
                if (listener != null) listener.onNoUpsellResponse(errorInfo);
            }
        });
    }

    public final void setUpsellFrom(MDUpsellFrom upsellFrom)
    {
        // upsellFrom must be non-null, since getSource is called on it right away.
        this.upsellFrom = upsellFrom;

        // The drawer and deeplink sources switch the cart type, and later the whole cart is
        // cleared for them. Any other source switches to NormalPrint and removes items added just
        // for upsell that have a print count of 0. Of these other sources, any that is not
        // "normal" still has the whole cart cleared below.
        if (this.upsellFrom.getSource().equals("drawer")) {
            Cart.CartManager.setCurrentCartType(Cart.CartType.MyDealFromDrawer);
        } else if (this.upsellFrom.getSource().equals("deeplink")) {
            Cart.CartManager.setCurrentCartType(Cart.CartType.PCUFromDeekLink);
        } else {
            Cart.CartManager.setCurrentCartType(Cart.CartType.NormalPrint);
            // clean only-for-upsell items
            Cart cart = Cart.getInstance();
            List<Cart.CartItem> allItems = Cart.getInstance().getItems();
            // IDs are collected first and removed in a second pass, so the list is not changed
            // while it is being indexed. The removals run while holding the cart.items lock.
            ArrayList<String> itemIdsToBeRemove = new ArrayList<>();
            for (int i = 0; i < allItems.size(); i++) {
                Cart.CartItem item = allItems.get(i);
                if (item.isJustForUpsell && item.getPrintCount() == 0) {
                    itemIdsToBeRemove.add(item.getId());
                }
            }

            synchronized (cart.items)
            {
                for (String itemId : itemIdsToBeRemove) {
                    cart.removeItem(cart.getItemById(itemId));
                }
            }
        }

        // If past source is not from NORMAL, need to remove all previous cart items.
        if (!(this.upsellFrom != null)) return;
        if (!this.upsellFrom.getSource().equals("normal"))
        {
            Cart.getInstance().clear();
        }
    }

    public final void resetToNormalFrom()
    {
        this.setUpsellFrom(MDUpsellFrom.NORMAL);
    }

    public static boolean isUpsellType(String s)
    {
        // Returns true as soon as any SDK check accepts the SKU string, and false when none does.
        return MyDealsSDKManager.isGiftBoxUpsellType(s)
                || MyDealsSDKManager.isFrameUpsellType(s)
                || MyDealsSDKManager.isEaselUpsellType(s)
                || MyDealsSDKManager.isCanvasUpsellType(s)
                || MyDealsSDKManager.isPhotoBookUpsellType(s)
                || MyDealsSDKManager.isTShirtUpsellType(s)
                || MyDealsSDKManager.isPlateUpsellType(s)
                || MyDealsSDKManager.isWallFrameUpsellType(s)
                || MyDealsSDKManager.isPosterUpsellType(s)
                || MyDealsSDKManager.isToteUpsellType(s)
                || MyDealsSDKManager.isAcrylicUpsellType(s)
                || MyDealsSDKManager.isOrnamentUpsellType(s)
                || MyDealsSDKManager.isJournalUpsellType(s)
                || MyDealsSDKManager.isGroceryUpsellType(s)
                || MyDealsSDKManager.isPuzzleUpsellType(s)
                || MyDealsSDKManager.isMagnetUpsellType(s)
                || MyDealsSDKManager.isMaskUpsellType(s)
                || MyDealsSDKManager.isPopSocketUpsellType(s)
                || MyDealsSDKManager.isHolidayCardUpsellType(s)
                || MyDealsSDKManager.isPhotoBookGifUpsellType(s)
                || MyDealsSDKManager.isPhotoTileUpsellType(s)
                || MyDealsSDKManager.isInstantBookType(s)
                || MyDealsSDKManager.isPhotoTileGifUpsellType(s)
                || MyDealsSDKManager.isComboPbPtPCAUpsellType(s)
                || MyDealsSDKManager.isFreeTileUpsellType(s)
                || MyDealsSDKManager.isINKUpsellType(s)
                || MyDealsSDKManager.isFCUpsellType(s)
                || MyDealsSDKManager.isInkStampUpsellType(s)
                || MyDealsSDKManager.isWoodenHeartType(s)
                || MyDealsSDKManager.isPhotoBundleType(s)
                || MyDealsSDKManager.isGiftPCAType(s)
                || MyDealsSDKManager.isDynamicUpsellType(s);
    }

    public static void setOrderPendingUpsell(boolean flag)
    {
        // Only the flag is stored. hasPendingUpsellOrder also needs a non-empty upsell_order_id.
        PersistData.instance().putBoolean("order_pending_upsell", flag);
    }

    public static MDUpsellOrderType getOrderType()
    {
        return MDUpsellManager.getInstance().getOrderType();
    }

    public static MDUpsellFrom getUpsellFrom()
    {
        return MDUpsellManager.getInstance().getUpsellFrom();
    }

    public static boolean hasPendingUpsellOrder()
    {
        // Both a non-empty stored order id and the pending flag are required. For example, after
        // leaveUpsellMode removes the id, this returns false even if the flag is set again.
        String upsellOrderId = PersistData.instance().prefs.getString("upsell_order_id", "");
        return !TextUtils.isEmpty(upsellOrderId) && PersistData.instance().prefs.getBoolean("order_pending_upsell", false);
      }

    public static boolean isSplitFirstOrderFromEntry()
    {
        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        // A split first order counts only when the run came from the drawer or a deeplink; a
        // normal source gives false.
        return upsellManager.getOrderType() == MDUpsellOrderType.SPLIT_FIRST_ORDER
                && (MDUpsellFrom.isFromDrawer(upsellManager.getUpsellFromInternal()) || MDUpsellFrom.isFromDeeplink(upsellManager.getUpsellFromInternal()));
    }

    public static boolean isExpShippingUpsell()
    {
        // Returns true only for a gift box product whose first SKU is exactly exp_shipping_up. A
        // product with a null or empty SKU list throws inside the try, which is logged and returns
        // false.
        MDProductFactory.MDProductInfo productInfo = MyDealsSDKManager.getInstance().getCurrentProductInfo();
        if (productInfo != null)
        {
            try {
                String theSku = productInfo.getSkus().get(0).getSku();
                if (MyDealsSDKManager.isGiftBoxUpsellType(theSku))
                {
                    return theSku.equals("exp_shipping_up");
                }
                return false;
            } catch (Exception e) {
                LoggerUtil.logException(e);
                return false;
            }
        }
        return false;
    }

    public static void removePCUDeeplinkFromNormalWorkflow()
    {
        // Each of the five per-type deeplink URLs, and then the current McUtils URL, is compared
        // with the current deep link. A match clears all deeplink data, and the UTM data too,
        // except for the McUtils match, which leaves UTM data in place.
        if (DeepLinkController.sharedController().isCurrentDeepLink(getUpsellData(MD_UPSELL_TYPE.MAGNET))) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.clearUtmData();
        }

        if (DeepLinkController.sharedController().isCurrentDeepLink(getUpsellData(MD_UPSELL_TYPE.MASK))) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.clearUtmData();
        }

        if (DeepLinkController.sharedController().isCurrentDeepLink(getUpsellData(MD_UPSELL_TYPE.POPSOCKET))) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.clearUtmData();
        }

        if (DeepLinkController.sharedController().isCurrentDeepLink(getUpsellData(MD_UPSELL_TYPE.CANVAS_SHIP))) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.clearUtmData();
        }

        if (DeepLinkController.sharedController().isCurrentDeepLink(getUpsellData(MD_UPSELL_TYPE.DYNAMIC))) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.clearUtmData();
        }

        if (DeepLinkController.sharedController().isCurrentDeepLink(McUtils.getInstance().currentUrl)) {
            DeepLinkController.sharedController().clearAllDeepLinkData();
        }
    }


    /**
     * Callbacks of requestResetPay: onNoUpsellRequest fires before the call, and
     * onNoUpsellResponse receives either the success or the error JSON.
     */
    public interface INoUpsellRequestListener
    {
        /**
         * request has started.
         */
        void onNoUpsellRequest();
        /**
         * got response from the reset pay request.
         */
        void onNoUpsellResponse(JSONObject json);

        /**
         * whether the request should be sent silently.
         */
        default boolean shouldSuppressError() { return false; }
    }

    public interface IUpsellAddAndRemoveListener
    {
    }
    public static void showConfirmationDlg(Activity theActivity)
    {
        MyDealsHelper.getInstance();
    }

    /**
     * Goes on from a product's welcome screen to design the product (as MDFullScreenImageActivity
     * launches MDUpsellTemplateActivity), passing on the order it follows, whether it came from My
     * Deals, the product type and the welcome screen it left. The caller finishes its screen.
     */
    public final void gotoPus(Activity activity, boolean fromMyDeals, int sourceScreen)
    {
        // Each order extra is copied from the caller's intent, so an extra missing there arrives
        // as null. The product type comes from getLastProductType when there is no product info or
        // it has no type.
        Intent intent = new Intent(activity, MDUpsellTemplateActivity.class);
        intent.putExtra("orderInfo", activity.getIntent().getStringExtra("orderInfo"));
        intent.putExtra("OrderSummary", activity.getIntent().getSerializableExtra("OrderSummary"));
        intent.putExtra("PayMethod", activity.getIntent().getSerializableExtra("PayMethod"));
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
        intent.putExtra("INTENT_PARAM_PRODUCT", productInfo != null && productInfo.getUpsellType() != null ? productInfo.getUpsellType() : getLastProductType());
        intent.putExtra("INTENT_PARAM_SRCEEN", sourceScreen);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }
}
