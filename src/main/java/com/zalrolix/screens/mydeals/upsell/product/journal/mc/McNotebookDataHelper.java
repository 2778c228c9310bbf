/*
 * Keeps one shared, eagerly created list of the current upsell product's SKUs, sorted by width and
 * then by height. loadSkuInfos refills the list only when SkuHelper reports the SKU map ready;
 * otherwise the earlier contents are left as they were.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class McNotebookDataHelper {
    public static final McNotebookDataHelper instance = new McNotebookDataHelper();

    public static McNotebookDataHelper getInstance() {
        return instance;
    }

    public final ArrayList<MDProductFactory.MDSKUInfo> skuInfos = new ArrayList<>();


    public void loadSkuInfos() {
        // make sure the product factory exists before the sku map is checked
        MDProductFactory.getInstance();
        // Returning here leaves the list exactly as a previous load filled it.
        if (!SkuHelper.isSkuMapReady) {
            com.alnoro.wrenda.commonlibrary.tools.Log.e("McMaskDataHelper", "getAllSkuInfos--->isSkuMapReady failed!");
            return;
        }

        // Clearing before addAll keeps repeated loads from adding duplicate entries.
        this.skuInfos.clear();

        ArrayList<MDProductFactory.MDSKUInfo> skuInfos = MDUpsellManager.getInstance().getCurrentProduct().getSkus();
        this.skuInfos.addAll(skuInfos);

        if (this.skuInfos != null && this.skuInfos.size() > 1) {
            Comparator<MDProductFactory.MDSKUInfo> comparator = new SkuInfoSizeComparator();
            this.skuInfos.sort(comparator);
        }
    }

    /**
     * Orders by width ascending and breaks ties by height; for 10x20, 8x30 and 10x15 the result is
     * 8x30, 10x15, 10x20.
     */
    public static class SkuInfoSizeComparator implements Comparator<MDProductFactory.MDSKUInfo> {
        @Override
        public int compare(MDProductFactory.MDSKUInfo skuInfoA, MDProductFactory.MDSKUInfo skuInfoB) {
            if (skuInfoA.getWidth().compareTo(skuInfoB.getWidth()) == 0) {
                return skuInfoA.getHeight().compareTo(skuInfoB.getHeight());
            }
            return skuInfoA.getWidth().compareTo(skuInfoB.getWidth());
        }
    }
}
