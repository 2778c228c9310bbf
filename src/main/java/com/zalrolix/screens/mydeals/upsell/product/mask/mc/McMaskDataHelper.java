/*
 * Process-wide holder of the current product's SKU list, sorted by size. getInstance creates the
 * single instance lazily with an empty list. loadSkuInfos refills that list from the current
 * upsell product once the SKU map is ready, ordering the entries by width and then by height.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class McMaskDataHelper {
    public boolean initialized;
    /** Set when the order is placed, so the next mask upsell starts as a new one. */
    public boolean newUpsellFrom;

    public void setNewUpsellFrom(boolean newUpsellFrom) {
        this.newUpsellFrom = newUpsellFrom;
    }

    public static class SkuInfoSizeComparator implements Comparator<MDProductFactory.MDSKUInfo> {

        @Override
        public int compare(MDProductFactory.MDSKUInfo o1, MDProductFactory.MDSKUInfo o2) {
            // Orders by width first, with height breaking ties; so 20x30 comes before 20x40, which
            // comes before 30x10.
            if (o1.getWidth().compareTo(o2.getWidth()) == 0) {
                return o1.getHeight().compareTo(o2.getHeight());
            } else {
                return o1.getWidth().compareTo(o2.getWidth());
            }
        }
    }

    public static class SKUQuantity {
    }

    public static McMaskDataHelper instance;
    public ArrayList<MDProductFactory.MDSKUInfo> skuInfos;
    public SKUQuantity skuQuantity;

    /**
     * The first call builds the instance with an empty list, initialized set to false and a new
     * SKUQuantity; later calls return that same object.
     */
    public static McMaskDataHelper getInstance() {
        if (instance == null) {
            instance = new McMaskDataHelper();
            instance.skuInfos = new ArrayList<>();
            instance.initialized = false;
            instance.skuQuantity = new SKUQuantity();
        }
        return instance;
    }

    public void loadSkuInfos() {

        MDProductFactory.getInstance();
        // If the SKU map is not ready, the method logs and returns before clearing, so the
        // previous list is kept as it was.
        if (!SkuHelper.isSkuMapReady) {
            Log.e("McMaskDataHelper", "getAllSkuInfos--->isSkuMapReady failed!");
            return;
        }

        skuInfos.clear();

        // The list is cleared and refilled in place, so callers holding this same list object see
        // the new contents.
        skuInfos.addAll(MDUpsellManager.getInstance().getCurrentProduct().getSkus());

        // 对 skuInfos 按尺寸排序
        if (skuInfos == null || skuInfos.size() <= 1) {
            return;
        }
        // Lists of zero or one entry are already in order, so sorting happens only from two
        // entries up.
        SkuInfoSizeComparator comparator = new SkuInfoSizeComparator();
        skuInfos.sort(comparator);
    }
}
