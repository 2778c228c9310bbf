/*
 * Process-wide store for dynamic template items. getOrCreateItem builds drafts and caches them by
 * template name in itemsByKey. addItem stores a copy of an item, keyed by its itemId in insertion
 * order, and makes that copy the current item. getCurrentItem returns the current item only while
 * it is still stored, so clearing the map makes it return null. reset also clears both caches,
 * turns off the enabled and ready flags on the related managers and may zero the persisted display
 * timestamp.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.PageRebuildRunnable;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateSize;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DynamicItemManager {
    public static DynamicItemManager instance;
    public DynamicItem currentItem;
    /**
     * Keyed by itemId. Re-adding an existing id replaces the value but keeps its original position
     * in iteration order.
     */
    public final LinkedHashMap<String, DynamicItem> dynamicItems = new LinkedHashMap<>();
    public final ReentrantLock lock = new ReentrantLock();
    public boolean loaded = false;
    public DynamicItem previousItem;
    /**
     * Keyed by template name. Holds the drafts created by getOrCreateItem, which are not in
     * dynamicItems until they are passed to addItem.
     */
    public final HashMap itemsByKey = new HashMap();
    public final HashMap tempItems = new HashMap();
    public boolean enabled = false;

    public DynamicItemManager() {
        // Each construction, which happens on the first getInstance call, resets the persisted
        // last display timestamp to 0.
        PersistData.instance().prefs.putLong(0L, "dynamic_lastDisplayTimeStamp");
    }

    /**
     * Picks the SKU of the current product to use for a template, or returns null when no product
     * is current. The first SKU is the default. Only when the template exists, its textSlots list
     * is non-empty and the product has more than one SKU is the default SKU's active sizes
     * searched for the size of the first textSlots entry. Example: default SKU A has active sizes
     * S→A-S and L→A-L, and the first entry is L, so A-L is looked up. With no matching size, A's
     * own key is looked up instead, and a null lookup falls back to A.
     */
    public static MDProductFactory.MDSKUInfo findSkuInfo(String templateName) {
        MDProductFactory.MDProductInfo currentProduct = MDUpsellManager.getInstance().getCurrentProduct();
        if (currentProduct == null) {
            return null;
        }
        ArrayList skus = currentProduct.getSkus();
        MDProductFactory.MDSKUInfo defaultSku = (MDProductFactory.MDSKUInfo) skus.get(0);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateName);
        if (template != null) {
            ArrayList sizes = template.textSlots;
            if (sizes != null && !sizes.isEmpty() && skus.size() != 1) {
                String skuKey = defaultSku.getSku();
                DynamicTemplateSize firstSize = (DynamicTemplateSize) sizes.get(0);
                Iterator it = defaultSku.getActiveSizes().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ItemInfo itemInfo = (ItemInfo) it.next();
                    if (TextUtils.equals(itemInfo.size, firstSize.getSize())) {
                        skuKey = itemInfo.sku;
                        break;
                    }
                }
                MDProductFactory.MDSKUInfo skuByKey = currentProduct.getSkuByKey(skuKey);
                if (skuByKey != null) {
                    return skuByKey;
                }
                return defaultSku;
            }
        }
        return defaultSku;
    }

    public static DynamicItemManager getInstance() {
        if (instance == null) {
            instance = new DynamicItemManager();
        }
        return instance;
    }

    public final void putItem(DynamicItem dynamicItem, String key) {
        this.itemsByKey.put(key, dynamicItem);
    }

    /**
     * The stored value is dynamicItem.copy(), and currentItem points to that copy rather than to
     * the argument. Before copying, the argument itself is changed: its quantity for its SKU is
     * raised to 1 when zero or negative, and it gets a clone of its template when one exists.
     */
    public final void addItem(DynamicItem dynamicItem) {
        if (dynamicItem == null) {
            return;
        }
        if (dynamicItem.getQuantityFor(dynamicItem.skuKey) <= 0) {
            dynamicItem.setQuantityFor(1, dynamicItem.skuKey);
        }
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(dynamicItem.templateName);
        if (template != null) {
            dynamicItem.dynamicTemplate = template.clone();
        }
        String itemId = dynamicItem.itemId;
        DynamicItem copy = dynamicItem.copy();
        LinkedHashMap linkedHashMap = this.dynamicItems;
        linkedHashMap.put(itemId, copy);
        this.currentItem = (DynamicItem) linkedHashMap.get(dynamicItem.itemId);
    }

    public final void clearDynamicItemMap() {
        this.dynamicItems.clear();
    }

    /**
     * Clears only the template-name caches. Stored items, the current item and the flags stay as
     * they are.
     */
    public final void clearCaches() {
        this.itemsByKey.clear();
        this.tempItems.clear();
    }

    public final void reset() {
        Log.i("DynamicItemManager", "clearDynamicItems");
        this.itemsByKey.clear();
        this.tempItems.clear();
        ParallelExecutor.execute(new PageRebuildRunnable(this, 27));
        clearDynamicItemMap();
        // resetTimestamp becomes true only when the upsell source is the deep link or the drawer,
        // and only then is the persisted display timestamp zeroed.
        boolean resetTimestamp = false;
        this.enabled = false;
        DynamicPCUManager pcuManager = DynamicPCUManager.getInstance();
        // enabled has just been set to false, so this copies false into the PCU manager's enabled
        // flag and the data helper's ready flag.
        boolean isEnabled = this.enabled;
        pcuManager.enabled = isEnabled;
        McDynamicDataHelperManager.getInstance().ready = isEnabled;
        this.loaded = false;
        TemplateManager.getInstance();
        TemplateManager.clearLastEditTemplateId("dynamic");
        MDUpsellFrom upsellFromInternal = MDUpsellManager.getInstance().getUpsellFromInternal();
        if (MDUpsellManager.getInstance().getUpsellFromInternal() != null) {
            if ((upsellFromInternal == MDUpsellFrom.PCU_FROM_DEEPLINK) || upsellFromInternal == MDUpsellFrom.PCU_FROM_DRAWER) {
                resetTimestamp = true;
            }
        }
        if (resetTimestamp) {
            PersistData.instance().putLong(0L, "dynamic_lastDisplayTimeStamp");
        }
    }

    public final void refreshTemplate(String templateName) {
        DynamicPCUManager.getInstance();
    }

    /**
     * Returns the cached draft for a template name, or builds, caches and returns a new one. A
     * null or empty name gives null, and so does an uncached name for which findSkuInfo finds no
     * SKU. A new draft gets a time-based itemId, the template's default layout and the layout's
     * first background flagged as default. It also gets one caption per text slot of the layout
     * and one chosen candidate per PNG slot.
     */
    public final DynamicItem getOrCreateItem(String templateName) {
        MDProductFactory.MDSKUInfo skuInfo;
        if (TextUtils.isEmpty(templateName)) {
            return null;
        }
        DynamicItem dynamicItem = (DynamicItem) this.itemsByKey.get(templateName);
        if (dynamicItem == null && (skuInfo = findSkuInfo(templateName)) != null) {
            String skuKey = skuInfo.getSku();
            DynamicItem newItem = new DynamicItem(0);
            newItem.groupDefaultTemplate = "";
            newItem.filled = false;
            newItem.upsells = new ArrayList<>();
            newItem.candidates = new HashMap<>();
            newItem.locked = false;
            newItem.cartItems = new ArrayList<>();
            newItem.photos = new ArrayList<>();
            newItem.captions = new ArrayList<>();
            newItem.quantities = new HashMap<>();
            newItem.photoSlots = new ArrayList<>();
            new ArrayList<>();
            newItem.dynamicTemplate = null;
            newItem.seriesPcuGroupId = "";
            newItem.seriesPcuSelectId = "";
            newItem.selectedStyleId = null;
            newItem.pending = false;
            newItem.processed = false;
            newItem.cachedKey = null;
            newItem.itemId = DynamicItem.getItemIDByTime();
            newItem.templateName = templateName;
            newItem.skuKey = skuKey;
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateName);
            // With no template, layoutId is not set here, and the layout lookup below uses
            // whatever the new item already holds.
            if (template != null) {
                newItem.layoutId = template.defaultLayoutName;
            }
            DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateName, newItem.layoutId);
            if (layout != null) {
                Iterator backgrounds = layout.backgrounds.iterator();
                while (true) {
                    if (backgrounds.hasNext()) {
                        DynamicBackground dynamicBackground = (DynamicBackground) backgrounds.next();
                        if (dynamicBackground.isDefault) {
                            newItem.backgroundId = dynamicBackground.backgroundId;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                ArrayList textSlots = layout.textSlots;
                if (textSlots != null && textSlots.size() > 0) {
                    Iterator slots = textSlots.iterator();
                    while (slots.hasNext()) {
                        newItem.addCaption(new DynamicCaption((RichCaptionSlot) slots.next(), template));
                    }
                }
                Iterator pngSlots = layout.pngSlots.iterator();
                while (true) {
                    if (!pngSlots.hasNext()) {
                        break;
                    }
                    DynamicPngSlot dynamicPngSlot = (DynamicPngSlot) pngSlots.next();
                    ArrayList candidateList = dynamicPngSlot.candidates;
                    // Slots without candidates get no entry. Otherwise the first candidate is the
                    // fallback and the first one marked selected wins: for candidates a, b
                    // (selected) and c (selected), the slot maps to b.
                    if (candidateList != null && !candidateList.isEmpty()) {
                        newItem.candidates.put(dynamicPngSlot.slotName, dynamicPngSlot.candidates.get(0).name);
                        Iterator candidateIterator = dynamicPngSlot.candidates.iterator();
                        while (true) {
                            if (!candidateIterator.hasNext()) {
                                break;
                            }
                            DynamicPngSlot.Candidates candidates = (DynamicPngSlot.Candidates) candidateIterator.next();
                            if (candidates.selected) {
                                newItem.candidates.put(dynamicPngSlot.slotName, candidates.name);
                                break;
                            }
                        }
                    }
                }
            }
            newItem.upsells.clear();
            // The draft goes only into itemsByKey; it reaches dynamicItems only through addItem.
            putItem(newItem, templateName);
            dynamicItem = newItem;
        }
        return dynamicItem;
    }

    /**
     * containsValue compares the stored values with equals, so a current item removed by clearing
     * the map yields null even though the field is still set.
     */
    public final DynamicItem getCurrentItem() {
        if (this.dynamicItems.containsValue(this.currentItem)) {
            return this.currentItem;
        }
        return null;
    }
}
