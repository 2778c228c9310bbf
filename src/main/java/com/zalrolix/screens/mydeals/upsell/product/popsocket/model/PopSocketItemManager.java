/*
 * Lazily created singleton that holds popsocket items keyed by group id, a list of pending items,
 * and three state flags. reset clears the persisted template id, the collections and the flags. It
 * also clears the popsocket upsell data, but only when the upsell was opened from a deeplink or
 * the drawer. getOrCreateItem returns the item for a group id and creates it on first use.
 * isDataReady sets its flag once phone case data is found and then keeps returning true until
 * reset.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.ArrayList;
import java.util.HashMap;

public class PopSocketItemManager
{
    public static PopSocketItemManager instance = null;
    public static PopSocketItemManager getInstance()
    {
        // The first call creates the map and list and starts all three flags as false.
        if (instance == null)
        {
            instance = new PopSocketItemManager();
            instance.itemMap = new HashMap();
            instance.pendingItems = new ArrayList();
            instance.ready = false;
            instance.loaded = false;
            instance.dataReady = false;
        }
        return instance;
    }

    /**
     * A raw map; values are PopSocketItem and are cast on read.
     */
    public HashMap  itemMap;//key -- group id, value -- PopSocketItem
    public ArrayList<PopSocketItem> pendingItems;
    public boolean ready;
    public boolean loaded;
    public boolean dataReady;
    public String currentTemplateId;

    /**
     * Clears all popsocket items and state.
     */
    public void reset()
    {
        // Stores null under the key that holds the persisted current template id.
        PersistData.instance().putString("popsocket_current_template_id",null);
        this.pendingItems.clear();
        this.itemMap.clear();
        this.loaded = false;
        this.ready = false;
        this.dataReady = false;
        MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
        // Upsell data is cleared only for the deeplink and drawer sources; any other source keeps
        // it.
        if ((upsellFrom != null && upsellFrom == MDUpsellFrom.PCU_FROM_DEEPLINK)
                || (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.PCU_FROM_DRAWER))
        {
            MDUpsellManager.getInstance().clearUpsellData(MD_UPSELL_TYPE.POPSOCKET);
        }
    }

    /**
     * Use the group_id as key.
     */

    public PopSocketItem getOrCreateItem(String group_id)
    {
        // Returns null for a null map or an empty group id, so callers must check the result.
        if (this.itemMap == null || TextUtils.isEmpty(group_id))
        {
            Log.e("PopSocketItemManager", "m_popSocketItems == null || group_id==null!");
            return null;
        }

        PopSocketItem item = (PopSocketItem)this.itemMap.get(group_id);
        if (item == null)
        {
            // The new item takes the group id as its template id, and its SKU comes from
            // McPopSocketDataHelper.
            item = new PopSocketItem(group_id);
            PopSocketItemManager.getInstance().itemMap.put(group_id, item);
        }
        return item;
    }

    public boolean isTopProduct()
    {
        // Reads the first SKU of the current upsell product, so a current product with at least
        // one SKU is required.
        String addAnotherProductId = MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0).getAddAnotherProductId();
        if (TextUtils.isEmpty(addAnotherProductId))
        {
            return false;
        } else
        {
            // The ready flag counts only when the first SKU has an add-another product id.
            return this.ready;
        }
    }

    /**
     * Marks the data as ready once a phone case id or its parent id is available.
     */
    public boolean isDataReady()
    {
        // Once true, the flag stays true and the lookups are skipped until reset clears it.
        if(!this.dataReady)
        {
            String phoneCaseId = MDProductJsonManager.findPhoneCaseDataId();
            if (TextUtils.isEmpty(phoneCaseId))
            {
                String phoneCaseParentId = MDProductJsonManager.getRelateParentId();
                if (!TextUtils.isEmpty(phoneCaseParentId))
                {
                    this.dataReady = true;
                }
            } else
            {
                this.dataReady = true;
            }
        }
        return this.dataReady;
    }
}
