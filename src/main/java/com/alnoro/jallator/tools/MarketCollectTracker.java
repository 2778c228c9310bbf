/*
 * Reports cart funnel progress and cart id changes to a tracking endpoint, and reports live chat
 * screen views to another. trackScreen keeps the furthest funnel screen reached in Cart and in
 * persisted data, and posts only when the user moves forward. saveCartChangeReason persists the
 * outgoing cart id and a reason. trackCartIdChangedReason later compares these with the current
 * cart id, posts a change event and clears them, so the save must come before the cart id changes
 * and the tracking call after it. trackLiveChatScreen skips posting within five minutes of a
 * stored finish time.
 */
package com.alnoro.jallator.tools;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

import java.util.HashMap;

public class MarketCollectTracker {

    /**
     * Created lazily by getInstance and dropped by clearSession. The tracking methods are static
     * and never read it.
     */
    public static MarketCollectTracker instance = null;

    /**
     * Funnel screens in progress order. trackScreen compares ordinals, so the declaration order
     * defines which screen counts as later.
     */
    public enum MARKETCOLLECT_SCREEN_INDEX {
        INDEX_INVALID("invalid"),
        INDEX_SHOPPINGCART("shoppingcart"),
        INDEX_CHECKOUT("checkout"),
        INDEX_PAYMENT("payment"),;

        private MARKETCOLLECT_SCREEN_INDEX(String id) {
            screenId = id;
        }

        public final String screenId;

        /**
         * Case-insensitive lookup by screenId that returns null for null or unknown text. For
         * example, "Checkout" gives INDEX_CHECKOUT.
         */
        public static MARKETCOLLECT_SCREEN_INDEX fromString(String text) {
            if (text != null) {
                for (MARKETCOLLECT_SCREEN_INDEX screenType : MARKETCOLLECT_SCREEN_INDEX.values()) {
                    if (text.equalsIgnoreCase(screenType.screenId)) {
                        return screenType;
                    }
                }
            }
            return null;
        }

        public final String getScreenId() {
            return screenId;
        }
    }

    /**
     * Reasons sent as change_cart_reason. The label is what gets persisted and later matched back
     * by fromString, so labels must stay distinct for that round trip.
     */
    public enum MARKETCOLLECT_CARTCAHNGE_REASON {
        REASON_NEW_CART("New Cart"),
        REASON_PURCHASED("Order Purchased"),
        REASON_SESSIONEXPIRED("Session Key expired"),
        REASON_DUPLICATED("Duplicated Order"),
        REASON_UPSELL_SPLITORDER("Upsell Split Order"),
        REASON_UPSELL_HOLIDAYGIFTING("Upsell Holiday Gifting"),
        REASON_DEEPLINK_JUMPFROM_ORDERSUMMARY("Deeplink Jump From Order Summary"),
        REASON_REORDER("Reorder"),
        REASON_COPYORDER("Copyorder"),
        REASON_COOKIE_EXPIRED("Cookie expired"),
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

        private MARKETCOLLECT_CARTCAHNGE_REASON(String text) {
            label = text;
        }

        public final String label;

        /**
         * Case-insensitive match on label. Null or unmatched text gives null.
         */
        public static MARKETCOLLECT_CARTCAHNGE_REASON fromString(String text) {
            if (text != null) {
                for (MARKETCOLLECT_CARTCAHNGE_REASON reason : MARKETCOLLECT_CARTCAHNGE_REASON.values()) {
                    if (text.equalsIgnoreCase(reason.label)) {
                        return reason;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Creates the instance on first use, or on the next call after clearSession.
     */
    public static MarketCollectTracker getInstance() {
        if (instance == null) {
            instance = new MarketCollectTracker();
        }
        return instance;
    }

    /**
     * Drops the tracker made for the ended cart session; the next getInstance makes a new one.
     */
    public static void clearSession() {
        instance = null;
    }

    /**
     * Posts a track event only when currentIndex is later than the cart's saved screen. It skips
     * everything while a reorder or copy order is flagged.
     */
    public static void trackScreen(MARKETCOLLECT_SCREEN_INDEX currentIndex) {
        boolean isUserDoingCopyOrderorReOrder = false;
        try {
            // A failed preference read is logged, and the method carries on as if no reorder were
            // in progress.
            isUserDoingCopyOrderorReOrder = PersistData.instance().prefs.getBoolean("CopyOrder_stored", false);
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
        if (isUserDoingCopyOrderorReOrder) {
            Log.d("MarketCollectTracker", "trackScreen--->reorder/copyorder!");
            return;
        }
        // For example, a saved INDEX_CHECKOUT (2) with a current INDEX_SHOPPINGCART (1) returns
        // early, while a current INDEX_PAYMENT (3) proceeds. A null currentIndex throws here.
        int savedIndex = Cart.getInstance().screenIndex.ordinal();
        if (savedIndex >= currentIndex.ordinal()) {// if current index is not later than savedIndex, just return and do nothing.
            Log.d("Market Collect Tracker", "trackScreen--->screen has already been recorded! savedIndex = " + Cart.getInstance().screenIndex + ", currentIndex = " + currentIndex);
            return;
        }
        Log.d("Market Collect Tracker", "trackScreen--->Index = " + currentIndex);
        // The screen is recorded in memory and persisted before the request, so a failed post is
        // not sent again for the same screen.
        Cart.getInstance().screenIndex = currentIndex;
        PersistData.instance().putString("MarketCollect_ScreenIndex", currentIndex.getScreenId());
        // Called only for its effect, because the returned instance is not used.
        JallaTorAPI.getsInstance();
        String cartGuid = Cart.getInstance().cartGuid;
        // Both callbacks only log the response and change no state.
        JallaTorAPI.APICallBack callBack = new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject result) {
                Log.i("trackMarketCollectScreen-onSuccess", result == null ? "" : result.toString());
            }

            @Override
            public void handleError(JSONObject error) {
                Log.i("trackMarketCollectScreen-onFailed", error == null ? "" : error.toString());
            }
        };
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
        HashMap<String, String> params = new HashMap<>();
        JallaTorAPI.addSessionKeyIfHave(params);
        params.put("event", "track");
        params.put("cart_id", cartGuid);
        params.put("screen_id", currentIndex.getScreenId());
        // Posts event=track with cart_id and screen_id to the market collect URL.
        JallaTorAPI.postRequest2(methodNameQueryMap, params, callBack);
    }


    /**
     * Persists the cart id about to be replaced and the reason label for a later
     * trackCartIdChangedReason call. A null reason throws after old_cartid has already been
     * written.
     */
    public static void saveCartChangeReason(String cartID_old, MARKETCOLLECT_CARTCAHNGE_REASON reason) {
        PersistData.instance().putString("old_cartid", cartID_old);
        PersistData.instance().putString("change_cart_reason", reason.label);
    }

    /**
     * Reports a change_cart_id event that links the stored old cart id to the current one, then
     * removes the stored values.
     */
    public static void trackCartIdChangedReason() {
        String cartID_new = Cart.getInstance().cartGuid;
        // With no current cart id yet, it returns and keeps the stored values, so a later call can
        // still report the change.
        if (TextUtils.isEmpty(cartID_new)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is null!");
            return;
        }

        String cartID_old = PersistData.instance().prefs.getString("old_cartid", null);
        String reasonStr = PersistData.instance().prefs.getString("change_cart_reason", null);
        // A missing old id or reason means nothing was saved, so there is nothing to report.
        if (TextUtils.isEmpty(cartID_old) || TextUtils.isEmpty(reasonStr)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID_old || reason is null!");
            return;
        }
        // Ids that are equal ignoring case mean no real change. The stored values are kept.
        if (cartID_old.equalsIgnoreCase(cartID_new)) {
            Log.e("Market Collect Tracker", "trackCartIDChangedReason--->cartID is same!");
            return;
        }

        // An old id of "Null" in any letter case returns without sending anything and without
        // clearing the stored values.
        if (cartID_old.equalsIgnoreCase("Null")) {
            return;
        }

        // Maps the stored label back to its enum. reason.label below needs a match, which
        // saveCartChangeReason provides by storing a label.
        MARKETCOLLECT_CARTCAHNGE_REASON reason = MARKETCOLLECT_CARTCAHNGE_REASON.fromString(reasonStr);
        Log.d("Market Collect Tracker", "trackCartIDChangedReason--->Reason = " + reason + ", cartID = (" + cartID_old + ", " + cartID_new + ")");

        JallaTorAPI.getsInstance();
        JallaTorAPI.APICallBack callBack = new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject result) {
                Log.i("trackCartIDChangedReason-onSuccess", result == null ? "" : result.toString());
            }

            @Override
            public void handleError(JSONObject error) {
                Log.i("trackCartIDChangedReason-onSuccess", error == null ? "" : error.toString());
            }
        };
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(Account.getSessionKey()) && reason == MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_LOGOUT) {
            // after logout the change is reported with the stored expired session key
            String expiredSessionKey = PersistData.instance().prefs.getString("expired_sessionkey", null);
            // Without a saved expired key the change cannot be sent, so both stored values are
            // discarded.
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
                PersistData.instance().remove("old_cartid");
                PersistData.instance().remove("change_cart_reason");
                return;
            }
            params.put("_sessionKey", expiredSessionKey);
            // The expired key is removed once it has been placed in the request.
            PersistData.instance().remove("expired_sessionkey");
        } else {
            JallaTorAPI.addSessionKeyIfHave(params);
        }
        params.put("event", "change_cart_id");
        params.put("old_cart_id", cartID_old);
        params.put("cart_id", cartID_new);
        params.put("change_cart_reason", reason.label);
        // For an expired session, the old key is sent as old_sessionkey. If that key is missing,
        // nothing is posted, but the stored values are still cleared below.
        if (TextUtils.isEmpty(Account.getSessionKey()) && reason == MARKETCOLLECT_CARTCAHNGE_REASON.REASON_SESSIONEXPIRED) {
            String expiredSessionKey = PersistData.instance().prefs.getString("expired_sessionkey", null);
            if (TextUtils.isEmpty(expiredSessionKey)) {
                Log.d("", "trackMarketCollectScreen Reason--->sessionKey is null!");
            } else {
                params.put("old_sessionkey", expiredSessionKey);
                PersistData.instance().remove("expired_sessionkey");
                JallaTorAPI.postRequest2(methodNameQueryMap, params, callBack);
            }
        } else {
            JallaTorAPI.postRequest2(methodNameQueryMap, params, callBack);
        }

        // Reached after posting, or after the expired-session post was skipped. The earlier
        // returns leave the stored values in place.
        PersistData.instance().remove("old_cartid");
        PersistData.instance().remove("change_cart_reason");
    }

    /**
     * Posts a live chat screen view unless the stored finish time is under five minutes old. The
     * canset flag ends false when the post is skipped and true when it is made.
     */
    public static void trackLiveChatScreen(LiveChatParams params) {
        // no need to track again if previous track is less than 5 mins
        long lastfinishTime = PersistData.instance().prefs.getLong(0L, "livechat_last_finish_time");
        // For example, a finish 120 s ago (120000 ms < 300000 ms) skips the post. A value of 0 or
        // less counts as no finish recorded.
        if (lastfinishTime > 0 && (System.currentTimeMillis() - lastfinishTime) < 1000 * 60 * 5) {
            Log.d("trackLiveChatScreen", "trackLiveChatScreen--->return, timediff = " + ((System.currentTimeMillis() - lastfinishTime) / 1000));
            PersistData.instance().putBoolean("livechat_last_finish_time_canset", false);
            return;
        }
        JallaTorAPI.getsInstance();
        JallaTorAPI.APICallBack callBack = new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject result) {
                Log.i("trackLiveChatScreen-onSuccess", result == null ? "" : result.toString());
            }

            @Override
            public void handleError(JSONObject error) {
                Log.i("trackLiveChatScreen-onFailed", error == null ? "" : error.toString());
            }
        };
        HashMap<String, String> methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlLivechatTrack());
        HashMap<String, String> requestParams = new HashMap<>();
        JallaTorAPI.addSessionKeyIfHave(requestParams);
        // The same screen name is sent as both screen and source.
        requestParams.put("screen", params.getTrackScreenName());
        requestParams.put("source", params.getTrackScreenName());
        JallaTorAPI.postRequest2(methodNameQueryMap, requestParams, callBack);
        // The flag is set as soon as postRequest2 returns, since neither callback touches it.
        PersistData.instance().putBoolean("livechat_last_finish_time_canset", true);
    }
}
