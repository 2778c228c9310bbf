/*
 * Holds the shared state of the deluxe upsell flow in one lazily created instance and supplies the
 * price and label helpers used by the depth and size screens. depthSkuMap groups skus by depth,
 * findSkuInfo finds one by width and height, and the screens build their rows from its lists. The
 * flow flags combine in isDeluxeWorkFlow, isSizeWorkFlow and isDepthWorkFlow, and each of these
 * requires an enabled param. Prices come from PreferencesRepository and switch to print prices
 * while isFreeDeluxeCanvas holds; getBasePriceText and getDiffPriceText turn them into a price, a
 * difference or the free label.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.dialog.DeluxeItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class McRibDeluxeDataHelper {
    /**
     * The map is keyed by depth, and each list holds that depth's skus across sizes. The depth
     * screen sorts what it gathers from these lists, while the size screen keeps a list's own
     * order.
     */
    public HashMap<McRibDeluxeDepth, ArrayList<MDProductFactory.MDSKUInfo>> depthSkuMap;

    public boolean inDeluxeFlow;
    public boolean hasDepthChoice;
    public boolean sizeWorkflow;
    public boolean skuLoaded;
    /** The deep link's product string: it names products, a single sku, or a single depth. */
    public boolean hasProducts;
    public boolean singleSku;
    public boolean singleDepth;

    public boolean dynamicEnabled;

    public McRibDeluxeParam param;

    public boolean pendingSizeSync;
    /** Set once the buy-more dialog's add-another was taken in this flow. */
    public boolean addAnotherClicked;

    /**
     * getInstance creates this with argument 0, but reset sets it to null, and getInstance never
     * creates it again.
     */
    public PhotoEditHelperBase.ImageMeta imageMeta;

    /**
     * getInstance does not set this field. It stays null until assigned, and reset clears it
     * again.
     */
    public MDProductFactory.MDSKUInfo selectedSku;

    public boolean isSizeWorkFlow() {
        final boolean isDeluxe = isDeluxeWorkFlow();
        return isDeluxe && sizeWorkflow;
    }

    /**
     * Holds one sku name with its quantity; getSkuQuantity returns that quantity only for that
     * sku.
     */
    public SKUQuantity skuQuantity;

    public static class SKUQuantity {
        public String sku;
        public int quantity;
    }

    public static McRibDeluxeDataHelper sInstance;

    public static McRibDeluxeDataHelper getInstance() {
        // The instance is created on the first call only. Every later call returns the same
        // instance with its state, so reset is what clears it. selectedSku and addAnotherClicked
        // start at their Java defaults.
        if (sInstance == null) {
            sInstance = new McRibDeluxeDataHelper();
            sInstance.depthSkuMap = new HashMap<>();
            sInstance.inDeluxeFlow = false;
            sInstance.hasDepthChoice = false;
            sInstance.sizeWorkflow = false;
            sInstance.skuLoaded = false;
            sInstance.imageMeta = new PhotoEditHelperBase.ImageMeta(0);
            sInstance.dynamicEnabled = false;
            sInstance.param = null;
            sInstance.pendingSizeSync = false;
            sInstance.skuQuantity = new SKUQuantity();
        }

        return sInstance;
    }

    public void reset() {
        inDeluxeFlow = false;
        hasDepthChoice = false;
        sizeWorkflow = false;
        skuLoaded = false;
        dynamicEnabled = false;
        pendingSizeSync = false;
        addAnotherClicked = false;
        // Like setDynamicEnabled(false), this also clears the dynamic manager's ready flag, but
        // the pending deep link is kept.
        McDynamicDataHelperManager.getInstance().ready = false;
        depthSkuMap.clear();
        // An empty stored sku makes getSkuQuantity return 0 for every sku afterwards: empty input
        // returns 0, and no non-empty sku equals the stored one.
        skuQuantity.sku = "";
        skuQuantity.quantity = 0;
        imageMeta = null;
        selectedSku = null;
        param = null;

    }

    public void setDynamicEnabled(boolean enabled) {
        dynamicEnabled = enabled;
        // The manager's ready flag mirrors this value, and turning it off also drops the pending
        // deep link.
        McDynamicDataHelperManager.getInstance().ready = dynamicEnabled;

        if (!enabled) {
            McUtils.getInstance().pendingDeepLink = null;
        }
    }

    public static float getPrice(String sku) {
        // Under the free canvas offer the price is the print price for quantity 1; otherwise the
        // single price is used.
        if (isFreeDeluxeCanvas()) {
            float fullPrice = PreferencesRepository.getInstance().getPrintPrice(sku, 1);
            return fullPrice;
        } else {
            float regularPrice = PreferencesRepository.getInstance().getSinglePrice(sku);
            return regularPrice;
        }
    }

    public boolean isDeluxeWorkFlow() {
        final boolean isDeluxeProduct = param != null && param.enabled;
        // This logs on every call, including each call made through isSizeWorkFlow and
        // isDepthWorkFlow.
        Log.i("MC", "isDeluxeWorkFlow:" + isDeluxeProduct);
        return inDeluxeFlow && isDeluxeProduct;
    }

    public boolean isDepthWorkFlow() {
        return isDeluxeWorkFlow() && hasDepthChoice;
    }


    public static boolean isDynamicMcCanvas() {
        MDProductFactory.getInstance();
        // Returns false while the sku map is not ready. Otherwise it checks whether the current
        // product's first sku has the configuration "canvas", so that product needs at least one
        // sku.
        if (!SkuHelper.isSkuMapReady) {
            Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->isSkuMapReady failed!");
            return false;
        }

        return TextUtils.equals(MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0).getConfiguration(), "canvas");
    }

    public static String getDiffPriceText(float basePrice, MDProductFactory.MDSKUInfo infoPrice) {
        final float skuPrice = McRibDeluxeDataHelper.getPrice(infoPrice.getSku());

        float diffPrice = skuPrice;

        // Both prices pass through String.valueOf into BigDecimal, so the subtraction works on
        // their printed decimal forms. For example, 25.5 minus 20.0 gives exactly 5.5.
        BigDecimal base = new BigDecimal(String.valueOf(basePrice));
        BigDecimal infobigDecimal = new BigDecimal(String.valueOf(skuPrice));

        // Outside the free offer, equal prices keep diffPrice at the full sku price, so a base of
        // 20 and a sku of 20 show 20. Under the free offer they give 0, which shows the free
        // label.
        if (isFreeDeluxeCanvas() || Float.compare(basePrice, skuPrice) != 0) {
            diffPrice = infobigDecimal.subtract(base).floatValue();
        }

        // Any difference at or below zero, such as a cheaper sku, shows the free label.
        if (diffPrice <= 0) {
            return FPLocalize.getString(R.string.free);
        } else {
            return Localize.getRegionPrice_EffectiveInteger(diffPrice);
        }
    }

    public static String getBasePriceText(MDProductFactory.MDSKUInfo infoPrice) {
        String result;

        // The reference price is the upsell source's price, read through getPrice just like the
        // sku price.
        float basePrice = getPrice(MDUpsellManager.getInstance().upsellSourceName);
        float infoSKUPrice = getPrice(infoPrice.getSku());

        McActivityModel deluxeModel = McUtils.getMcRibDeluxeModel();
        Log.i("McRibDeluxeDataHelper", "getPriceBaseOnBasePrice noDiffPrice: " + (deluxeModel != null && deluxeModel.isNoDiffPrice()));

        Log.i("McRibDeluxeDataHelper", "getPriceBaseOnBasePrice " + infoPrice.getSku() + " basePrice: " + basePrice + " infoPrice: " + infoSKUPrice);

        boolean useDiffPrice = false;
        // Difference pricing applies only under the free canvas offer, and not when the activity
        // model sets no-diff-price.
        if (isFreeDeluxeCanvas()) {
            McActivityModel activityModel = McUtils.getMcRibDeluxeModel();
            useDiffPrice = activityModel == null || !activityModel.isNoDiffPrice();
        }

        if (useDiffPrice) {
            // A price equal to the source's shows the free label, and so does a sku price at or
            // below zero.
            if (Float.compare(basePrice, infoSKUPrice) == 0) {
                result = FPLocalize.getString(R.string.free);
            } else {
                if (getPrice(infoPrice.getSku()) <= 0) {
                    result = FPLocalize.getString(R.string.free);
                } else {
                    result = getDiffPriceText(basePrice, infoPrice);

                    // Both the free label and any other text come back with their characters
                    // unchanged.
                    if (FPLocalize.getString(R.string.free).equalsIgnoreCase(result)) {
                        // The free label is returned as it is.
                    } else {
                        StringBuilder sb = new StringBuilder();

                        CharSequence priceStr = TextUtils.concat(result);
                        sb.append(priceStr);

                        result = sb.toString();
                    }
                }
            }
        } else {
            // A full price under 0.01, such as 0.005, shows the free label; any other price is
            // formatted by Localize.
            if (infoSKUPrice < 0.01f) {
                result = FPLocalize.getString(R.string.free);
            } else {
                result = Localize.getRegionPrice_EffectiveInteger(infoSKUPrice);
            }
        }
        return result;
    }

    public static void addDepthItem(List depthItems, MDProductFactory.MDSKUInfo skuInfo, String priceStr, String sizeStr, int previewIconRes) {
        DeluxeItem item = new DeluxeItem();
        item.subtitle = sizeStr;
        item.displayName = priceStr;

        item.skuInfo = skuInfo;
        // The icon resource goes into quantity, so code reading a DeluxeItem built here must treat
        // quantity as a drawable id.
        item.quantity = previewIconRes;

        depthItems.add(item);
    }


    public static String getSizeLabel(MDProductFactory.MDSKUInfo skuInfo) {
        // For example, display width 30 and height 40 give 40×30 then the unit when isUK or isIE
        // holds. isFR or isIT gives 30×40, a space, then the unit, and every other region gives
        // 30×40 then the unit.
        if (Localize.isUK() || Localize.isIE()) {
            return TextUtils.concat(skuInfo.getDisplayHeight(), "×", skuInfo.getDisplayWidth(), FPLocalize.getString(R.string.size_unit)).toString();
        } else if (Localize.isFR() || Localize.isIT()) {
            return TextUtils.concat(skuInfo.getDisplayWidth(), "×", skuInfo.getDisplayHeight(), " ", FPLocalize.getString(R.string.size_unit)).toString();
        } else {
            return TextUtils.concat(skuInfo.getDisplayWidth(), "×", skuInfo.getDisplayHeight(), FPLocalize.getString(R.string.size_unit)).toString();
        }
    }

    public static class SkuInfoDepthComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            MDProductFactory.MDSKUInfo item1 = (MDProductFactory.MDSKUInfo) o1;
            MDProductFactory.MDSKUInfo item2 = (MDProductFactory.MDSKUInfo) o2;

            // Orders by the enum's declaration order. The subtraction cannot overflow, because
            // ordinals are small non-negative ints.
            return item1.getSelectedDepth().ordinal() - item2.getSelectedDepth().ordinal();
        }
    }

    public static boolean isFreeDeluxeCanvas() {
        final McActivityModel activityModel = McUtils.getMcRibDeluxeModel();

        // The offer applies only while a deluxe activity model exists with the free canvas flag
        // set, no cart sync is pending, and adding another item is not allowed.
        return activityModel != null && activityModel.isHasFreeDeluxeCanvas() && !MDProductJsonManager.cartSyncPending && !MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed();
    }


    public MDProductFactory.MDSKUInfo findSkuInfo(String width, String height, McRibDeluxeDepth depth) {
        // Returns null when the depth has no list or no sku in it matches. Width and height
        // compare ignoring case, and the first match wins.
        List<MDProductFactory.MDSKUInfo> targetInfos = depthSkuMap.get(depth);
        if (targetInfos == null) {
            return null;
        }

        Iterator iterator = targetInfos.iterator();

        while (iterator.hasNext()) {
            MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) iterator.next();
            if (width.equalsIgnoreCase(skuInfo.getWidth()) && height.equalsIgnoreCase(skuInfo.getHeight())) {
                return skuInfo;
            }
        }

        return null;
    }

    public int getSkuQuantity(String sku) {
        int quantity = 0;

        SKUQuantity skuQuantity = this.skuQuantity;
        // Returns 0 for an empty sku or any sku other than the stored one. For example, a stored
        // pair (A, 3) gives 3 for "a" and 0 for "B".
        if (!TextUtils.isEmpty(sku) && skuQuantity != null && sku.equalsIgnoreCase(skuQuantity.sku)) {
            quantity = skuQuantity.quantity;
        }
        return quantity;
    }
}
