/*
 * Keeps a lazily created singleton map of photo bundles keyed by template id. It hands out the
 * bundle stored under the default template id, creating and storing that bundle on the first
 * request.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;

public class PhotoBundleItemManager {
    public HashMap items;

    public static PhotoBundleItemManager instance;

    /**
     * Returns null only when the map is null. A new bundle is stored in the singleton's map, which
     * is this same map when the method is called on getInstance().
     */
    public final PhotoBundleItem getOrCreateDefaultItem() {
        if (this.items == null || TextUtils.isEmpty("default_template_id")) {
            Log.e("PhotoBundleItemManager", "m_photoBundleItems == null || group_id==null!");
            return null;
        }
        PhotoBundleItem photoBundleItem = (PhotoBundleItem) this.items.get("default_template_id");
        if (photoBundleItem == null) {
            photoBundleItem = new PhotoBundleItem();
            getInstance().items.put("default_template_id", photoBundleItem);
        }
        return photoBundleItem;
    }

    public static PhotoBundleItemManager getInstance() {
        if (instance == null) {
            PhotoBundleItemManager mgr = new PhotoBundleItemManager();
            mgr.items = new HashMap();
            instance = mgr;
        }
        return instance;
    }

}
