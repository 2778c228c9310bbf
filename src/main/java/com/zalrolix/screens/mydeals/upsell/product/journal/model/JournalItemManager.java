/*
 * Lazily created singleton that tracks the journal being edited, a list of added journal items and
 * a map of items keyed by templateId. reset clears all three together and, for deep-link or drawer
 * entry, zeroes the persisted journal display timestamp.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class JournalItemManager {
    public static JournalItemManager instance = null;

    public JournalItem currentItem;
    public ArrayList<JournalItem> items;
    public boolean initialized;
    public HashMap itemsByUid;

    /**
     * The lists and map are created only on the first call, so every later caller shares them.
     */
    public static JournalItemManager getInstance() {
        if (instance == null) {
            instance = new JournalItemManager();
            instance.itemsByUid = new HashMap();
            instance.items = new ArrayList<>();
            instance.initialized = false;

            PersistData persisted = PersistData.instance();
            persisted.prefs.getLong(0L, "journal_lastDisplayTimeStamp");
        }

        return instance;
    }

    /**
     * Entries are keyed by templateId rather than uid, so a second item with the same template
     * replaces the first; passing null removes the entry for the current item before clearing it.
     */
    public void setCurrentJournalItem(JournalItem item) {
        if (item != null) {
            itemsByUid.put(item.templateId, item);

        } else if (currentItem != null) {
            itemsByUid.remove(currentItem.templateId);

        }
        currentItem = item;
        com.alnoro.wrenda.commonlibrary.tools.Log.i("JournalItemManager", "getCurrentJournalItem  uid: " + (currentItem != null ? currentItem.uid : "null"));
    }

    public void addJournalItem(JournalItem item) {
        // JournalItem does not override equals, so this skips only the same instance, not an equal
        // copy.
        if (items.contains(item)) {
            return;
        }
        items.add(item);
        com.alnoro.wrenda.commonlibrary.tools.Log.i("JournalItemManager", "addJournalItem  uid: " + item.uid);
    }


    public void reset() {
        itemsByUid.clear();
        items.clear();
        currentItem = null;

        TemplateManager.getInstance().clearLastEditTemplateId("journal");
        // By operator precedence this is true when the upsell came from a deep link or from the
        // drawer; the null check adds nothing beyond that.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() != null && MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DEEPLINK || MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DRAWER) {
            long millis = 0;
            PersistData.instance().putLong(millis, "journal_lastDisplayTimeStamp");
        }

    }
}
