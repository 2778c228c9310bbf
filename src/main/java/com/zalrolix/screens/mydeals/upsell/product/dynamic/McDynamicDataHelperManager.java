/*
 * Singleton of flags for the MC dynamic feature; isAvailable combines a check on the McUtils
 * instance with the enabled flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

public class McDynamicDataHelperManager {

    public static McDynamicDataHelperManager instance = null;
    public boolean ready;
    public boolean enabled;
    /** Whether the current MC canvas comes free with the deluxe offer. */
    public boolean freeDeluxe;

    /**
     * ready and enabled start false when the instance is first created; later calls return that
     * same instance.
     */
    public static McDynamicDataHelperManager getInstance(){
        if(instance == null){
            instance = new McDynamicDataHelperManager();
            instance.ready = false;
            instance.enabled = false;
        }
        return instance;
    }

    /**
     * Returns false when the check on McUtils.getInstance() fails, otherwise enabled; ready is not
     * consulted.
     */
    public final boolean isAvailable() {
        if (!com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
            return false;
        } else {
            return enabled;
        }
    }

}
