/*
 * Builds an add-another URL for a product from the current upsell product's config, and keeps a
 * process-wide cache of URL validity flags.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import java.util.HashMap;

import javax.annotation.Nullable;

import org.json.JSONObject;

public class ProductUtils {
    public static final HashMap urlValidityCache = new HashMap();

    @Nullable
    public static String getProductUrl(String productId) {
        MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
        if (info == null) {
            return null;
        } else {
            JSONObject urlConfig = info.getAddAnotherPo();
            if (urlConfig == null) {
                return null;
            } else {
                String url = urlConfig.optString("url");
                // A "url" of "shop/{product_id}/edit" with id P7 gives "shop/P7/edit". When "url"
                // is missing or empty, "fallback_url" is returned as is, which may itself be
                // empty.
                return TextUtils.isEmpty(url) ? urlConfig.optString("fallback_url") : url.replace("{product_id}", productId);
            }
        }
    }

    public static boolean getUrlValid(String url) {
        Boolean valid = (Boolean)urlValidityCache.get(url);
        // A URL that was never set reads as invalid.
        return valid != null && valid;
    }

    public static void setUrlValid(String url, boolean valid) {
        urlValidityCache.put(url, valid);
    }
}
