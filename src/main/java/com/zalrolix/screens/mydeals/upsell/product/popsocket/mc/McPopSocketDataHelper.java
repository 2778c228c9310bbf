/*
 * Holds the pop-socket product's SKU list and the chosen SKU as a lazily created singleton.
 * loadSkuInfos copies SKUs from the current upsell product and sorts them by width, then height,
 * but only once SkuHelper reports its map ready. findDefaultSkuKey loads the list on demand and
 * picks a default key. loadCurrentSku turns the saved key, or that default, into the current SKU.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class McPopSocketDataHelper {
    public static McPopSocketDataHelper instance = null;
    /**
     * Shared list, refilled in place by loadSkuInfos and emptied by reset; kept in
     * width-then-height order.
     */
    public final ArrayList<MDProductFactory.MDSKUInfo> skuInfos = new ArrayList<>();
    public final SKUQuantity skuQuantity = new SKUQuantity();
    /**
     * Stays null until loadCurrentSku finds a non-empty key; reset clears it.
     */
    public MDProductFactory.MDSKUInfo currentSku;

    public static McPopSocketDataHelper getInstance() {
        if (McPopSocketDataHelper.instance == null) {
            McPopSocketDataHelper.instance = new McPopSocketDataHelper();
        }

        return McPopSocketDataHelper.instance;
    }

    /** Forgets the chosen SKU and the loaded list, as after the order is placed. */
    public final void reset() {
        skuInfos.clear();
        currentSku = null;
    }

    public final MDProductFactory.MDSKUInfo loadCurrentSku() {
        PersistData data = PersistData.instance();
        // The default key is worked out before the saved key is read, so the SKU list gets loaded
        // even when a saved key exists.
        String defaultKey = this.findDefaultSkuKey();
        String key = data.prefs.getString("popsocket_current_sku_key", defaultKey);

        // With neither a saved nor a default key, currentSku keeps its previous value instead of
        // being cleared.
        if(!TextUtils.isEmpty(key)) {
            this.currentSku = UpsellInlineHelper.g(key);
        }

        return this.currentSku;
    }

    // Returns the default SKU, or the first one in sorted order if none is marked default.
    public final String findDefaultSkuKey() {
        ArrayList<MDProductFactory.MDSKUInfo> skuInfos = this.skuInfos;
        // The local names the final field, so an empty list is what triggers a load, and the list
        // may still be empty afterwards.
        if (skuInfos == null || skuInfos.size() < 1) {
            this.loadSkuInfos();
        }

        for (MDProductFactory.MDSKUInfo sku : skuInfos) {
            if (sku.isDefault()) {
                return sku.getSku();
            }
        }

        // Returns null when the list is still empty, for example when SkuHelper was not ready.
        if (skuInfos.isEmpty()) {
            return null;
        }
        return skuInfos.get(0).getSku();
    }

    public final void loadSkuInfos() {
        MDProductFactory.getInstance().getClass();
        // When the map is not ready, the existing list is left as it was rather than cleared.
        if (!SkuHelper.isSkuMapReady) {
            Log.e("McPopSocketDataHelper", "getAllSkuInfos--->isSkuMapReady failed!");
        } else {
            this.skuInfos.clear();
            this.skuInfos.addAll(MDUpsellManager.getInstance().getCurrentProduct().getSkus());
            if (skuInfos != null && skuInfos.size() > 1) {
                skuInfos.sort(new SkuInfoSizeComparator());
            }

        }
    }

    public static class SKUQuantity {
        public SKUQuantity() {
        }
    }

    public static class SkuInfoSizeComparator implements Comparator<MDProductFactory.MDSKUInfo> {
        public SkuInfoSizeComparator() {
        }

        @Override
        public final int compare(MDProductFactory.MDSKUInfo info1, MDProductFactory.MDSKUInfo info2) {
            // Widths are compared first, and heights decide only when two SKUs have equal widths.
            return info1.getWidth().compareTo(info2.getWidth()) == 0 ? info1.getHeight().compareTo(info2.getHeight()) : info1.getWidth().compareTo(info2.getWidth());
        }
    }
}
