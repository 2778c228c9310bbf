package com.zalrolix.screens.mydeals.upsell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.BaseShippingAddress;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.list.MyDealsOverlay;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDTemplateAddressInfo;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;
import com.zalrolix.fplib.facedetection.WDFaceResult;

import com.zalrolix.utils.LoadingHandler;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * The My Deals upsell session: the product being upsold and the list of deal products, the cart
 * items designed for it (by sku key), where the upsell was entered from, the order it follows and
 * its shipping address, and the steps that open the upsell screens.
 */
public class MDUpsellManager {
    public static final MDUpsellManager instance = new MDUpsellManager();

    public static MDUpsellManager getInstance() {
        return instance;
    }

    /** Adds and removes of upsell items are reported to the screen that designs them. */
    public interface IUpsellAddAndRemoveListener {
        void onAdded();

        void onRemoved(boolean flag);
    }

    /** A screen that may be asked to go on without an upsell. */
    public interface INoUpsellRequestListener {
    }

    // The product being upsold and the deals offered.
    public MDProductFactory.MDProductInfo currentProduct;
    public MDProductFactory.MDProductInfo upsellProduct;
    public MDProductFactory.MDProductInfo lastProduct;
    public MDProductFactory.MDProductInfo pendingUpsellInfo;
    public MD_UPSELL_TYPE productType;
    public MD_UPSELL_TYPE lastProductType;
    public String activeSku;
    public String selectedUiName = "";
    public final ArrayList<MDProductFactory.MDProductInfo> productList = new ArrayList<>();
    public final LinkedHashMap<MD_UPSELL_TYPE, MDProductFactory.MDProductInfo> savedProducts = new LinkedHashMap<>();
    public final ArrayList<String> extraItems = new ArrayList<>();
    public JSONObject lastProductJson = new JSONObject();
    /** The UUCD properties of the product loaded back from the cart. */
    public JSONObject uucdProperties;

    // The items designed in this session.
    public MDCart.MDCartItem cartItem;
    public final LinkedHashMap<String, MDCart.MDCartItem> itemIdMap = new LinkedHashMap<>();
    public final ArrayList<MDCart.MDCartItem> selectedCartItems = new ArrayList<>();
    public String localPhotoItemId;
    public String photoUrl;
    public WDFaceResult faceResult;
    public final HashMap<String, WDFaceResult> faceResults = new HashMap<>();
    public final HashMap<String, Object> itemCache = new HashMap<>();
    public UploadPhoto uploadPhoto;
    /** Whether the order this upsell joins was split (set when the My Deals flag is updated). */
    public boolean isSplitOrder;
    public Item giftCartItem;
    public ProductDetailed freeGiftProduct;

    // Where the upsell was entered from, and the order it follows.
    public MDUpsellFrom upsellFrom = MDUpsellFrom.NORMAL;
    public MDUpsellFrom upsellFromInternal = MDUpsellFrom.NORMAL;
    public MDUpsellFrom upsellSource = MDUpsellFrom.NORMAL;
    public boolean fromBirthday;
    public MDUpsellOrderType orderType = MDUpsellOrderType.NEW_ORDER;
    public String orderId;
    public String source;
    public String pendingSource = "";
    public String upsellSourceName;
    public String baseSku;
    public BaseShippingAddress shippingAddress;
    public BaseShippingAddress originalShippingAddress;
    public MDTemplateAddressInfo currentAddressInfo;
    public Object cartSummary;
    /** The order-confirm My Deals drawer text (the payment response's "order_confirm_my_deals_drawer_po"). */
    public String unusedText;

    // The My Deals list look.
    public ThemeType themeType = ThemeType.normal;
    public POStyle poStyle;
    public MyDealsOverlay headerOverlay;
    public String headerImageUrl;
    /** Where the greeting sits on the header image (y, h as fractions of its height, text_color). */
    public JSONObject bannerPosition;
    public String bannerUrl;
    public String coverUrl;
    public String buyMoreUrl;
    public ArrayList<String> imageUrls = new ArrayList<>();

    // Flags of the session.
    public boolean upsellEnabled = true;
    public boolean upsellMode;
    public boolean pcuEnabled = true;
    public boolean bannerEnabled = true;
    public boolean showPopup;
    /** Set once the deals list has shown (the list sets it as myDealsListOpened): the cart then stays open without prints. */
    public boolean showingMyDeals;
    public boolean myDealsEntered;
    public boolean orderConfirmed;
    public boolean skipUpsell;
    public boolean hasUpsellFlag;
    public boolean hasUpsellPending;
    public boolean isEditFromCart;
    public boolean isMyDealsDone;
    public boolean isNewSession = true;
    public boolean newSession;
    public boolean isSilentDesignLoad;

    public IUpsellAddAndRemoveListener addAndRemoveListener;
    public IUpsellAddAndRemoveListener tempListener;

    // ---- the product ----

    public MDProductFactory.MDProductInfo getCurrentProduct() {
        return currentProduct;
    }

    public MDProductFactory.MDProductInfo getCurrentProductInfo() {
        return currentProduct;
    }

    public MDProductFactory.MDProductInfo getCurrentUpsell() {
        return currentProduct;
    }

    public MD_UPSELL_TYPE getCurrentUpsellType() {
        return productType;
    }

    public MD_UPSELL_TYPE getProduct() {
        return productType;
    }

    public MD_UPSELL_TYPE getCurrentProductType() {
        return productType;
    }

    public static MD_UPSELL_TYPE getProductType() {
        return instance.productType;
    }

    public static MD_UPSELL_TYPE getUpsellProductType() {
        return instance.productType;
    }

    /** The type of the only deal offered; null when there are none or several. */
    public MD_UPSELL_TYPE getSingleProductType() {
        return productList.size() == 1 ? productList.get(0).getUpsellType() : null;
    }

    /** Makes the product current, keeping the one it replaces to come back to. */
    public void setProductWithFrom(MD_UPSELL_TYPE type, MDProductFactory.MDProductInfo product, String activeSku) {
        if (currentProduct != null && currentProduct != product) {
            lastProduct = currentProduct;
            lastProductType = productType;
        }
        productType = type;
        currentProduct = product;
        upsellProduct = product;
        this.activeSku = activeSku;
        if (product != null && type != null) {
            savedProducts.put(type, product);
        }
    }

    /** Makes the product current and starts its designs anew. */
    public void setProductAndRefresh(MD_UPSELL_TYPE type, MDProductFactory.MDProductInfo product) {
        setProductWithFrom(type, product, product != null ? product.getDefaultValue() : null);
        resetAllItems();
        extraItems.clear();
    }

    public void saveProduct(MD_UPSELL_TYPE type, MDProductFactory.MDProductInfo product) {
        if (type != null && product != null) {
            savedProducts.put(type, product);
        }
    }

    /** Goes back to the product that was current before the last change; none keeps this one. */
    public static void restoreLastProduct() {
        MDUpsellManager manager = instance;
        if (manager.lastProduct != null) {
            manager.currentProduct = manager.lastProduct;
            manager.upsellProduct = manager.lastProduct;
            manager.productType = manager.lastProductType;
            manager.lastProduct = null;
            manager.lastProductType = null;
        }
    }

    /** Leaves the current product for the next deal of the list, when there is one. */
    public void changeToAnotherProduct() {
        int index = productList.indexOf(currentProduct);
        if (index >= 0 && index + 1 < productList.size()) {
            MDProductFactory.MDProductInfo next = productList.get(index + 1);
            setProductAndRefresh(next.getUpsellType(), next);
        }
    }

    public void updateCartWithProductInfo(MDProductFactory.MDProductInfo info) {
        if (info != null) {
            setProductWithFrom(info.getUpsellType(), info, info.getDefaultValue());
        }
    }

    public ArrayList<MDProductFactory.MDProductInfo> getProductList() {
        return productList;
    }

    public List<MDProductFactory.MDProductInfo> getProductInfos() {
        return new ArrayList<>(savedProducts.values());
    }

    public List<MDProductFactory.MDProductInfo> getMyDeals() {
        return productList;
    }

    /** The deals of the list, then the other products of the session, each once. */
    public List<MDProductFactory.MDProductInfo> getCombinedProducts() {
        ArrayList<MDProductFactory.MDProductInfo> products = new ArrayList<>(productList);
        for (MDProductFactory.MDProductInfo product : savedProducts.values()) {
            if (!products.contains(product)) {
                products.add(product);
            }
        }
        return products;
    }

    public void addProductToList(MDProductFactory.MDProductInfo product) {
        if (product != null && !productList.contains(product)) {
            productList.add(product);
        }
    }

    public void clearProductLists() {
        productList.clear();
        savedProducts.clear();
    }

    public boolean hasProducts() {
        return !productList.isEmpty();
    }

    /** True when a deal of the list is of the current product's type. */
    public boolean hasMatchingProduct() {
        if (currentProduct == null) {
            return false;
        }
        for (MDProductFactory.MDProductInfo product : productList) {
            if (product == currentProduct || (product.getUpsellType() != null && product.getUpsellType() == productType)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getExtraItems() {
        return extraItems;
    }

    /** Reads a product from its JSON (a deal of the list, else the product of its skus); null when neither. */
    public static MDProductFactory.MDProductInfo parseProductInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        MDProductFactory.MDProductInfo info = MDProductFactory.createMyDeal(json);
        return info != null ? info : MDProductFactory.createProductFromSkus(json, false);
    }

    /** A product that sells expedited shipping as its upsell. */
    public static boolean isExpShippingUp(MDProductFactory.MDProductInfo product) {
        return product != null && product.getSkus() != null && !product.getSkus().isEmpty()
                && "exp_shipping".equals(product.getSkus().get(0).getSku());
    }

    /** Products whose designs are rendered on the server are waited on with a time limit. */
    public static boolean requiresTimeout(MDProductFactory.MDProductInfo product) {
        return product != null && product.getUpsellType() == MD_UPSELL_TYPE.DYNAMIC;
    }

    public void removeExpShipping() {
        for (int i = productList.size() - 1; i >= 0; i--) {
            if (isExpShippingUp(productList.get(i))) {
                productList.remove(i);
            }
        }
    }

    public void clearUpsellData(MD_UPSELL_TYPE type) {
        savedProducts.remove(type);
        MDCart.getInstance().removeItemsForUpsell(type);
    }

    // ---- the items ----

    public MDCart.MDCartItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(MDCart.MDCartItem item) {
        cartItem = item;
    }

    /** Makes the item current and remembers its photo's item id. */
    public void setCartItemId(MDCart.MDCartItem item) {
        cartItem = item;
        if (item != null) {
            localPhotoItemId = item.getItemId();
        }
    }

    public void putItemId(String key, MDCart.MDCartItem item) {
        itemIdMap.put(key, item);
    }

    public MDCart.MDCartItem getCartItemByKey(String key) {
        return itemIdMap.get(key);
    }

    public ArrayList<MDCart.MDCartItem> getAllCartItems() {
        return new ArrayList<>(itemIdMap.values());
    }

    public ArrayList<MDCart.MDCartItem> getCartItems() {
        return getAllCartItems();
    }

    public ArrayList<MDCart.MDCartItem> getSelectedCartItems() {
        return selectedCartItems;
    }

    public void resetAllItems() {
        itemIdMap.clear();
        selectedCartItems.clear();
        cartItem = null;
    }

    public static void clearAllItems() {
        instance.resetAllItems();
    }

    /** The cart item of a card or stationery order: the rendered preview of the current product. */
    public MDCart.MDCartItem createHolidayCardCartItem() {
        MDCart.MDCartItem item = new MDCart.MDCartItem();
        item.itemId = UUID.randomUUID().toString();
        item.upsellType = productType;
        item.previewPath = MDCart.getInstance().getPreviewPath();
        item.uri = item.previewPath;
        // the preview is the item's photo, as the stamp's item is its preview's
        item.photoId = item.previewPath;
        item.isJustForUpsell = true;
        item.setCount(MDHolidayCardCart.getInstance().getSelectedCardItem().getQuantity(), getSkuCode());
        return item;
    }

    /** Detects the faces of the current photo (in the background) before it is uploaded. */
    public static void prepareCurrentPhotoUpload() {
        MDCart.MDCartItem item = instance.cartItem;
        if (item != null && !TextUtils.isEmpty(item.uri)) {
            instance.photoUrl = item.uri;
            new MDUpsellFaceDetectTask(instance).executeOnce(item.uri);
        }
    }

    // ---- where from, and the order ----

    public MDUpsellFrom getUpsellFrom() {
        return upsellFrom;
    }

    /** Sets where the upsell was entered from; the session starts anew. */
    public void setUpsellFrom(MDUpsellFrom from) {
        setUpsellFromOnly(from);
        isNewSession = true;
    }

    /** Sets where the upsell was entered from, and whether the deep link that started it was a birthday one. */
    public void setUpsellFrom(MDUpsellFrom from, boolean fromBirthday) {
        setUpsellFrom(from);
        this.fromBirthday = fromBirthday;
    }

    public void setUpsellFromOnly(MDUpsellFrom from) {
        upsellFrom = from;
        upsellFromInternal = from;
        upsellSource = from;
    }

    public void setCurrentUpsellFrom(MDUpsellFrom from) {
        setUpsellFromOnly(from);
    }

    public MDUpsellFrom getUpsellFromInternal() {
        return upsellFromInternal;
    }

    public MDUpsellFrom getMdUpsellFrom() {
        return upsellFromInternal;
    }

    public void setMdUpsellFrom(MDUpsellFrom from) {
        upsellFromInternal = from;
    }

    public MDUpsellFrom getRawMdUpsellFrom() {
        return upsellFromInternal != null ? upsellFromInternal : MDUpsellFrom.NORMAL;
    }

    /** The order this upsell follows, sent as "orig_order": the same id as orderId. */
    public String getOrigOrderId() {
        return orderId;
    }

    public MDUpsellOrderType getOrderType() {
        return orderType;
    }

    public void setShippingAddress(BaseShippingAddress address) {
        if (originalShippingAddress == null) {
            originalShippingAddress = address;
        }
        shippingAddress = address;
    }

    public void setCartSummary(Object summary) {
        cartSummary = summary;
    }

    /** The sku being designed: the current item's first size, else the product's default. */
    public static String getSkuCode() {
        MDUpsellManager manager = instance;
        if (!TextUtils.isEmpty(manager.activeSku)) {
            return manager.activeSku;
        }
        MDProductFactory.MDProductInfo product = manager.currentProduct;
        if (product != null && product.getSkus() != null && !product.getSkus().isEmpty()) {
            return product.getSkus().get(0).getSku();
        }
        return "";
    }

    public static String getProductName() {
        MD_UPSELL_TYPE type = instance.productType;
        return type != null ? type.getValue() : "";
    }

    public static String getUpsellSource() {
        MDUpsellFrom from = instance.getRawMdUpsellFrom();
        return from.name();
    }

    public boolean isUpsellEnabled() {
        return upsellEnabled;
    }

    public void setUpsellEnabled(boolean enabled) {
        upsellEnabled = enabled;
    }

    public boolean isUpsellMode() {
        return upsellMode;
    }

    public void setUpsellMode(boolean mode) {
        upsellMode = mode;
    }

    public boolean isInUpsellFlow() {
        return upsellMode && currentProduct != null;
    }

    public boolean isShowBanner() {
        return bannerEnabled && !TextUtils.isEmpty(bannerUrl);
    }

    public boolean isPrisonDeals() {
        return isMyDealsDone;
    }

    public boolean getMyDealsListOpened() {
        return showingMyDeals;
    }

    public void setMyDealsListOpened(boolean opened) {
        showingMyDeals = opened;
    }

    public void setMyDealsEntered(boolean entered) {
        myDealsEntered = entered;
    }

    public void setOrderConfirmed(boolean confirmed) {
        orderConfirmed = confirmed;
    }

    public void setUpsellFlag(boolean flag) {
        hasUpsellFlag = flag;
    }

    /** Leaves the upsell; on checkout the session's items have gone to the order. */
    public void leaveUpsellMode(boolean isCheckout) {
        upsellMode = false;
        if (isCheckout) {
            resetAllItems();
        }
    }

    /** Forgets the product being designed and its items. */
    public void resetState() {
        resetAllItems();
        extraItems.clear();
        faceResult = null;
        photoUrl = null;
        localPhotoItemId = null;
        addAndRemoveListener = null;
        tempListener = null;
    }

    public void reset() {
        resetState();
        currentProduct = null;
        upsellProduct = null;
        productType = null;
        lastProduct = null;
        lastProductType = null;
        activeSku = null;
    }

    /** The order is done: the next upsell follows a new order. */
    public void resetOrderState() {
        orderType = MDUpsellOrderType.NEW_ORDER;
        orderId = null;
        orderConfirmed = false;
        shippingAddress = null;
        originalShippingAddress = null;
        currentAddressInfo = null;
    }

    /** Reads the theme and look of the My Deals list from its config. */
    public static void updateMyDealsTheme(JSONObject json) {
        if (json == null) {
            return;
        }
        instance.themeType = ThemeType.from(json.optString("theme"));
        instance.headerImageUrl = json.optString("header_image");
        instance.bannerPosition = json.optJSONObject("banner_position");
        instance.buyMoreUrl = json.optString("buy_more_url");
        JSONObject style = json.optJSONObject("po_style");
        if (style != null) {
            POStyle poStyle = new POStyle();
            poStyle.alignment = style.optString("alignment");
            poStyle.colorName = style.optString("color");
            poStyle.fontName = style.optString("font");
            poStyle.sizeName = style.optString("size");
            poStyle.styleName = style.optString("style");
            poStyle.backgroundUrl = style.optString("background_url");
            poStyle.skipTextColor = style.optString("skip_text_color");
            poStyle.buttonColor = style.optString("button_color");
            poStyle.buttonTextColor = style.optString("button_text_color");
            poStyle.buttonText = style.optString("button_text");
            instance.poStyle = poStyle;
        } else {
            instance.poStyle = null;
        }
    }

    /**
     * Reads the deals of the list from the given config: a deals list's ("list": the drawer's or the before-checkout one
     * that MyDealsRepository keeps) or an order's answer ("mydeals"); null reads the drawer's.
     */
    public void loadMyDealsFromJson(JSONObject json) {
        JSONObject config = json != null ? json : MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo();
        productList.clear();
        if (config != null) {
            MDProductFactory.addMyDeals(config.has("list") ? config.optJSONArray("list") : config.optJSONArray("mydeals"));
        }
    }

    // ---- the screens ----

    public static ProgressDialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(MDUpsellManager manager, ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LoggerUtil.logException("dismissDialog", e);
        }
    }

    private MDProductFactory.MDSKUInfo firstSku() {
        return currentProduct != null ? currentProduct.getFirstSku() : null;
    }

    /** Fetches the current product's template, then goes to its upsell step. */
    public void navigateUpsell(Activity activity, boolean fromEdit, boolean fromReorder) {
        MDProductFactory.MDSKUInfo sku = firstSku();
        if (sku == null) {
            return;
        }
        upsellMode = true;
        ProgressDialog dialog = showLoadingDialog(activity);
        TemplateManager.getInstance().fetchTemplate(currentProduct, sku,
                new UpsellFetchCallback(this, fromReorder, false, activity, fromEdit, dialog));
    }

    public void startUpsell(Activity activity, boolean fromEdit, boolean fromReorder) {
        navigateUpsell(activity, fromEdit, fromReorder);
    }

    /** A deal of the list was picked: it becomes the product being upsold, a dynamic one's option the current pcu. */
    public void startUpsell(MD_UPSELL_TYPE type, MDProductFactory.MDProductInfo info) {
        setProductAndRefresh(type, info);
        MDProductFactory.registerProduct(info);
        upsellMode = true;
    }

    public void startUpsellWithUi(MD_UPSELL_TYPE type, MDProductFactory.MDProductInfo info, String uiName) {
        startUpsell(type, info);
        selectedUiName = uiName;
    }

    /**
     * Reorders the upsell's calendar (the current rectangle calendar): its calendar data is
     * fetched again; UpsellBookCallback takes it into the book and opens the size picker, or
     * offers a retry that comes back here.
     */
    public void reorderCalendar(Activity activity) {
        CALPhotoBook book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook;
        if (book == null) {
            return;
        }
        LoadingHandler.showLoadingDialog("", "", false, activity);
        CALPhotoBookAPI.getSpiInstruction(book.templateId, String.valueOf(book.startDate), book.bookSize,
                book.holidayData, book, new UpsellBookCallback(this, activity, book));
    }

    /** Starts the upsell of a product read from its JSON, entered from the given place. */
    public void startUpsellFlow(Activity activity, JSONObject productJson, MDProductFactory.MDProductInfo product,
                                MDUpsellFrom from, boolean fromEdit, boolean fromReorder, String sourceId, String url) {
        if (product == null) {
            product = parseProductInfo(productJson);
        }
        if (product == null) {
            return;
        }
        setUpsellFrom(from);
        pendingSource = sourceId;
        if (productJson != null) {
            lastProductJson = productJson;
        }
        setProductAndRefresh(product.getUpsellType(), product);
        navigateUpsell(activity, fromEdit, fromReorder);
    }

    /** Follows an order with its upsell: the deals of the order JSON, in the My Deals list. */
    public void handlePostUpsell(Activity activity, MDUpsellFrom from, JSONObject json) {
        if (from != null) {
            setUpsellFrom(from);
        }
        if (json != null) {
            lastProductJson = json;
            orderId = json.optString("order_id", orderId);
        }
        loadMyDealsFromJson(json);
        upsellMode = true;
        if (hasProducts()) {
            backToMyDeals(activity);
        }
    }

    public void backToMyDeals(Activity activity) {
        showingMyDeals = true;
        Intent intent = new Intent(activity, MyDealsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /** The upsell's template screen. */
    public static void startUpsellTemplate(Activity activity, boolean fromEdit, boolean fromReorder) {
        Intent intent = new Intent(activity, MDUpsellTemplateActivity.class);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", !fromReorder && !fromEdit);
        intent.putExtra("INTENT_PARAM_FROM_REORDER", fromReorder);
        intent.putExtra("INTENT_PARAM_PRODUCT", instance.productType);
        activity.startActivity(intent);
    }

    public static void startUpsellActivity(Activity activity, boolean fromEdit, boolean fromReorder) {
        Intent intent = new Intent(activity, MDUpsellActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", instance.productType);
        intent.putExtra("INTENT_PARAM_FROM_REORDER", fromReorder);
        intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", fromEdit);
        activity.startActivity(intent);
    }

    /** The upsell screen that follows an order: fetches the template, then opens it with the order. */
    public static void startUpsellTemplateWithOrder(Activity activity, JSONObject orderInfo, String shippingMethod) {
        MDProductFactory.MDSKUInfo sku = instance.firstSku();
        if (sku == null) {
            return;
        }
        ProgressDialog dialog = showLoadingDialog(activity);
        TemplateManager.getInstance().fetchTemplate(instance.currentProduct, sku,
                new MDUpsellPageCallback(instance, instance.productType, activity, orderInfo, shippingMethod, dialog));
    }

    /** The designer of a product built on the server (UUCD). */
    public static void startUucd(Activity activity, boolean forceRefresh, boolean skipPrompt) {
        startUpsellTemplate(activity, false, false);
    }

    /** The upsell is done: its items go to checkout. */
    public static void checkoutUpsellItems(Activity activity) {
        instance.leaveUpsellMode(true);
        activity.finish();
    }

    /**
     * Carries a PCA's order onto its sku rebuilt from the raw JSON: the old sku's order, else the
     * order the screen was opened with (the "orderInfo" extra).
     */
    public void applyPcaOrderData(Intent intent, JSONObject orderJson, MDProductFactory.MDSKUInfo skuInfo) {
        if (orderJson == null && intent != null && !TextUtils.isEmpty(intent.getStringExtra("orderInfo"))) {
            try {
                orderJson = new JSONObject(intent.getStringExtra("orderInfo"));
            } catch (JSONException e) {
                LoggerUtil.logException("applyPcaOrderData", e);
            }
        }
        skuInfo.orderJson = orderJson;
    }

    public void startDynamicUpsell(Activity activity, MDProductFactory.MDSKUInfo skuInfo, JSONObject orderInfo) {
        startDynamicUpsellWithIntent(activity, new Intent(activity, MDUpsellTemplateActivity.class), skuInfo, orderInfo);
    }

    public void startDynamicUpsellWithIntent(Activity activity, Intent intent, MDProductFactory.MDSKUInfo skuInfo, JSONObject orderInfo) {
        if (skuInfo != null) {
            activeSku = skuInfo.getSku();
        }
        if (orderInfo != null) {
            intent.putExtra("orderInfo", orderInfo.toString());
        }
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        activity.startActivity(intent);
    }
}
