/*
 * Reports to the market-collect endpoint why the cart ID changed. trackCartIDChangedReason reads
 * the current cart GUID from CALPBCart. It reads the previous cart ID and a reason label from the
 * CALPersistData preferences, stored under old_cartid and change_cart_reason, and stops when
 * either is missing. The label is mapped back to a MARKETCOLLECT_CARTCAHNGE_REASON and a parameter
 * map is built with a session key. The request is then posted through CALPhotoBookAPI, and
 * CALMarketCollectTracker$2 logs the outcome. The tracking method uses neither the screen-index
 * enums nor the singleton.
 */
package com.zalrolix.calendar.tools;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;

import java.util.HashMap;

public class CALMarketCollectTracker {
    public static CALMarketCollectTracker instance;

    public enum LIVECHAT_SCREEN_INDEX {
        Index_Invalid,
        Index_SignUp,
        Index_LogIn,
        Index_SelectPhoto,
        Index_ReplacePhoto,
        Index_DesignBook,
        Index_SelectCover,
        Index_EditPage,
        Index_ChangeLayout,
        Index_ChooseBook,
        Index_ShoppingBasket,
        Index_ShoppingCart,
        Index_Payment;

        LIVECHAT_SCREEN_INDEX() {
        }
    }

    /**
     * Each reason carries a label. The label is what sits in preferences under change_cart_reason,
     * and it is sent as change_cart_reason in the request.
     */
    public enum MARKETCOLLECT_CARTCAHNGE_REASON {
        REASON_NEW_CART("New FPCart"),
        REASON_PURCHASED("Order Purchased"),
        REASON_SESSIONEXPIRED("Session Key expired"),
        REASON_DUPLICATED("Duplicated Order"),
        REASON_UPSELL_SPLITORDER("Upsell Split Order"),
        REASON_UPSELL_HOLIDAYGIFTING("Upsell Holiday Gifting"),
        REASON_DEEPLINK_JUMPFROM_ORDERSUMMARY("Deeplink Jump From Order Summary"),
        REASON_REORDER("Reorder"),
        REASON_COPYORDER("Copyorder"),
        REASON_FP_STARTOVER("FP Start Over"),
        REASON_FP_LOGOUT("FP Logout"),
        REASON_FP_UPSELL_CLEAR_UNFINISHED_ORDER("FP Upsell Clear Unfinished Order"),
        REASON_FP_MUG_PURCHASED("FP Mug Purchased"),
        REASON_FP_MYDEAL_PURCHASED("FP My Deals Purchased"),
        REASON_FP_MYDEAL_NOTHANKS("FP My Deals NoThanks"),
        REASON_FP_ENABLE_FACEDETECTION("FP Enable Face Detection"),
        REASON_FP_SELFSERVICE_FORCE_TO_HOME("FP SelfService Force to Home"),
        REASON_FP_SELFSERVICE_DONE("FP SelfService Done"),
        REASON_FP_SELFSERVICE_REPRINT("FP SelfService Reprint"),
        REASON_FP_INVITEEARN_BACK_TO_HOME("FP InviteEarn Back to Home"),
        REASON_FP_LOGOUT_LOCALE("FP Logout by Locale Changed");
        
        public final String label;

        private MARKETCOLLECT_CARTCAHNGE_REASON(String index) {
            this.label = index;
        }

        /**
         * Compares the text with each label, ignoring case, so "order purchased" gives
         * REASON_PURCHASED. Null or an unmatched label gives null.
         */
        public static MARKETCOLLECT_CARTCAHNGE_REASON fromString(String text) {
            if (text != null) {
                for (MARKETCOLLECT_CARTCAHNGE_REASON reason : values()) {
                    if (text.equalsIgnoreCase(reason.label)) {
                        return reason;
                    }
                }
            }
            return null;
        }
    }

    public enum MARKETCOLLECT_SCREEN_INDEX {
        INDEX_INVALID("invalid"),
        INDEX_SHOPPINGCART("shoppingcart"),
        INDEX_CHECKOUT("checkout"),
        INDEX_PAYMENT("payment");
        
        public final String label;

        private MARKETCOLLECT_SCREEN_INDEX(String index) {
            this.label = index;
        }

        /**
         * Same lookup as the reason enum: "Checkout" gives INDEX_CHECKOUT, and null or an unknown
         * label gives null.
         */
        public static MARKETCOLLECT_SCREEN_INDEX fromString(String text) {
            if (text != null) {
                for (MARKETCOLLECT_SCREEN_INDEX screenIndex : values()) {
                    if (text.equalsIgnoreCase(screenIndex.label)) {
                        return screenIndex;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static CALMarketCollectTracker getInstance() {
        if (instance == null) {
            instance = new CALMarketCollectTracker();
        }
        return instance;
    }

    public static void trackCartIDChangedReason() {
        String cartID = CALPBCart.getInstance().cartGuid;
        // With no current cart there is no change to report, so it logs and returns before reading
        // preferences.
        if (TextUtils.isEmpty(cartID)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is null!");
            return;
        }
        String cartID_old = CALPersistData.instance().preferences.getString("old_cartid", null);
        String reason = CALPersistData.instance().preferences.getString("change_cart_reason", null);
        // Both the previous ID and the reason must have been saved beforehand; otherwise nothing
        // is sent.
        if (TextUtils.isEmpty(cartID_old) || TextUtils.isEmpty(reason)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID_old || reason is null!");
            return;
        }
        // IDs that match ignoring case mean the cart did not change, so nothing is posted.
        if (cartID_old.equalsIgnoreCase(cartID)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is same!");
            return;
        }
        // A saved "Null" in any case is sent to the server as an empty old_cart_id.
        if (cartID_old.equalsIgnoreCase("Null")) {
            cartID_old = "";
        }
        MARKETCOLLECT_CARTCAHNGE_REASON pReason = MARKETCOLLECT_CARTCAHNGE_REASON.fromString(reason);
        Log.d("Market Collect Tracker", "trackCartIDChangedReason--->Reason = " + pReason + ", cartID = (" + cartID_old + ", " + cartID + ")");
        CALPhotoBookAPI.getsInstance();
        CALMarketCollectTracker$2 callBack = new CALMarketCollectTracker$2();
        // The endpoint's method-name query comes from the market-collect URL in CALPreference.
        HashMap<String, String> methodNameQueryMap = CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlMarketCollect());
        HashMap<String, String> params = new HashMap<>();
        // After a logout the current session key is gone, so the expired one is sent instead
        if (TextUtils.isEmpty(AppInfo.getSessionKey()) && pReason == MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT) {
            String expiredSessionKey = CALPersistData.instance().preferences.getString("expired_sessionkey", null);
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            }
            params.put("_sessionKey", expiredSessionKey);
            CALPersistData.instance().remove("expired_sessionkey");
        } else {
            // In every other case the current session key is added, if there is one.
            CALPhotoBookAPI.addSessionKeyIfHave(params);
        }
        params.put("event", "change_cart_id");
        params.put("old_cart_id", cartID_old);
        params.put("cart_id", cartID);
        params.put("change_cart_reason", pReason.label);
        // After an expired session there is no current key. The saved expired key is then sent as
        // old_sessionkey and removed from preferences, so the same key is not sent twice. If no
        // expired key was saved, the request is dropped.
        if (TextUtils.isEmpty(AppInfo.getSessionKey()) && pReason == MARKETCOLLECT_CARTCAHNGE_REASON.REASON_SESSIONEXPIRED) {
            String expiredSessionKey = CALPersistData.instance().preferences.getString("expired_sessionkey", null);
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                return;
            }
            params.put("old_sessionkey", expiredSessionKey);
            CALPersistData.instance().remove("expired_sessionkey");
        }
        // The request is sent without waiting for a reply; the $2 callback only logs the result.
        CALPhotoBookAPI.postRequestWithCallback(methodNameQueryMap, params, callBack);
    }
}
