package com.alnoro.calendar;

import com.zalrolix.calendar.tools.CALPersistData;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * What every calendar cart holds: its GUID, the upsell SKUs and results, the app version it was
 * made with, the attribution data and the promo code.
 */
public abstract class CALBaseCart {
    public String cartGuid;
    public HashSet<String> skuList;
    public HashMap<String, String> upsellResults;
    public HashMap<String, String> upsellFinalResults;
    public String appVersion;
    public JSONArray appsflyerData;

    /** The promo code entered for the cart, one for the app. */
    public static class PromoCode {
        private static PromoCode instance;
        public String code = "";

        public static synchronized PromoCode getInstance() {
            if (instance == null) {
                instance = new PromoCode();
            }
            return instance;
        }
    }

    /** The promo code is kept in memory only, so a reloaded cart starts without one. */
    public static void reloadCart() {
        PromoCode.getInstance().code = "";
    }

    /** Empties the cart's upsell data, attribution data and promo code. */
    public void clearCart() {
        if (skuList != null) skuList.clear();
        if (upsellResults != null) upsellResults.clear();
        if (upsellFinalResults != null) upsellFinalResults.clear();
        appsflyerData = new JSONArray();
        PromoCode.getInstance().code = "";
    }

    /** Forgets the shipping address the cart was checked against. */
    public void clearShippingInfo() {
        CALPersistData.instance().remove("last_shipping_address");
        CALPersistData.instance().remove("cart_orignal_address");
        CALPersistData.instance().remove("cart_corrected_address");
        CALPersistData.instance().remove("cart_error_fields");
        CALPersistData.instance().remove("cart_is_corrected_accepted");
    }
}
