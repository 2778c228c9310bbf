/*
 * Keeps one shared store of mask items being edited. It holds an ordered list, in which a newer
 * item replaces an older one with the same uid, and a map from template id to the item last made
 * current for that template. getInstance builds the store on the first call, and the other methods
 * assume it was reached that way, since items and itemMap are only created there.
 * setCurrentMaskItem and getCurrentMaskItem track the item on screen. clearMaskItems empties all
 * three pieces of state and clears the saved edit template for "mask".
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class MaskItemManager {
    public static MaskItemManager instance;
    public ArrayList<MaskItem> items;

    public boolean isLoaded;
    public boolean isShowing;
    public HashMap<String, MaskItem> itemMap;
    public MaskItem currentItem;

    public static MaskItemManager getInstance() {
        if (instance == null) {
            MaskItemManager manager = new MaskItemManager();
            manager.items = new ArrayList<>();
            manager.itemMap = new HashMap<>();
            manager.isLoaded = false;
            manager.isShowing = false;
            ReentrantLock lastItemTemplateIdLock = new ReentrantLock();
            PersistData.instance().prefs.getLong(0L, "mask_lastDisplayTimeStamp");
            instance = manager;
        }
        return instance;
    }

    /**
     * An item already in the list by equals is left alone and not logged. Otherwise any same-uid
     * entry is dropped and the new item is appended, so [A(uid 1), B(uid 2)] plus A'(uid 1)
     * becomes [B, A'].
     */
    public final void addMaskItem(MaskItem newItem) {
        if (items.contains(newItem)) {
            return;
        } else {
            int foundIdx = -1;
            for (int i = 0; i < items.size(); i++) {
                MaskItem curItem = items.get(i);
                if (curItem.uid.equals(newItem.uid)) {
                    foundIdx = i;
                }
            }

            if (foundIdx != -1) {
                items.remove(foundIdx);
            }
            items.add(newItem);
        }
        Log.i("Mc_Mask", "addMaskItem  uid: " + newItem.uid);
    }

    public final void clearMaskItems() {
        Log.i("Mc_Mask", "clearMaskItems");
        items.clear();
        itemMap.clear();
        currentItem = null;
        TemplateManager.getInstance().clearLastEditTemplateId("mask");
        // The stored display timestamp is written as 0 only when the upsell came from a deep link
        // or the drawer.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() != null
                && MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DEEPLINK || MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DRAWER) {
            PersistData.instance().putLong(0L, "mask_lastDisplayTimeStamp");
        }
    }

    public final MaskItem getCurrentMaskItem() {
        Log.i("Mc_Mask", "getCurrentMaskItem  uid: " + (currentItem == null ? "null" : currentItem.uid));
        return currentItem;
    }

    public final void setCurrentMaskItem(MaskItem maskItem) {

        // A non-null item takes over its template id slot in the map, while null drops only the
        // entry for the outgoing current item's template.
        if (maskItem != null) {
            itemMap.put(maskItem.templateId, maskItem);
        } else if (currentItem != null) {
            itemMap.remove(currentItem.templateId);
        }
        currentItem = maskItem;
        Log.i("Mc_Mask", "getCurrentMaskItem  uid: " + (currentItem == null ? "null" : currentItem.uid));
    }
}
