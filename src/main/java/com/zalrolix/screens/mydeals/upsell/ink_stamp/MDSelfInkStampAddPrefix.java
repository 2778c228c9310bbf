package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.TextUtils;

/**
 * use to transform key name.
 */
public class MDSelfInkStampAddPrefix implements MDITransformKeyName {

    /**
     * Shared instance, created lazily. addPrefix is static and does not need it.
     */
    public static MDSelfInkStampAddPrefix instance;

    public static MDSelfInkStampAddPrefix getInstance() {
        if (instance == null) {
            instance = new MDSelfInkStampAddPrefix();
        }
        return instance;
    }

    /**
     * add sis_ prefix to the key.
     * @param key
     * @return concatenated String
     */
    static public String addPrefix(String key) {
        // Example: "hasHCPCUShown" becomes "sis_hasHCPCUShown", giving stamp keys their own
        // prefix.
        return TextUtils.concat(new String("sis_"), key).toString();
    }
}
