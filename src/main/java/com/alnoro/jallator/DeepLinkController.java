/*
 * Turns deep links into recorded requests and page jumps. processDeepLink reads a link's query
 * parameters through urlGetParameters, picks its page with actionOf, appends a DeepLinkItem to
 * items and updates the shared promo, invite, overlay and UTM state. persistDeepLinkData writes
 * the items and those fields to PersistData, and load reads them back when sharedController first
 * builds the single instance. openDeepLink records links that do not start with "http" and posts
 * dispatchDeepLinkJump to the main looper. That method opens web links in WebViewActivity, hands
 * other links to StartActivity, or opens the page once StartActivity is showing.
 */
package com.alnoro.jallator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.home.WebViewActivity;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The deep links the app was opened with (launch links, pushes, in-app links): what each asked
 * for (a page, a promo code, an invite, an overlay, UTM tags) is kept as a DeepLinkItem until it
 * is applied, and saved so that it outlives a restart. Opening a link jumps to the page it names:
 * web links open in WebViewActivity, app links on the home screen.
 */
public class DeepLinkController {

    /** What one deep link asked for. action says which page it opens (see ACTION_*). */
    public static class DeepLinkItem {
        /**
         * The link as received. dispatchDeepLinkJump finds the item to mark by comparing this
         * string exactly with the link it opens.
         */
        public String url;
        public String app;
        /**
         * Defaults to home, so an item built or loaded without an action opens the home page.
         */
        public int action = ACTION_HOME;
        public String products;
        public String userSource;
        public String promoCode;
        /**
         * Epoch milliseconds after which the promo stops counting. activePromoItem treats 0 as
         * "never expires", and 0 is also what a saved item without the field loads as.
         */
        public long promoExpiry;
        public boolean isBirthday;
        /**
         * getFirstUnappliedItem and getActiveDeepLinkUrl pick the oldest item that still has this
         * false.
         */
        public boolean applied;
        /**
         * A consumed item's promo code is skipped by activePromoItem, even before it expires.
         */
        public boolean consumed;
        /**
         * Set when dispatchDeepLinkJump opens this item's link. toJson does not write it, so it is
         * false again after a reload.
         */
        public boolean jumped;

        /** The page code under its other name. */
        public int getType() {
            return action;
        }

        public boolean isFromBirthday() {
            return isBirthday;
        }

        /**
         * Writes every field except jumped. The put calls are chained, so one that throws stops
         * the rest, and the partly filled object is still returned.
         */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url).put("app", app).put("action", action).put("products", products)
                        .put("userSource", userSource).put("promoCode", promoCode).put("promoExpiry", promoExpiry)
                        .put("isBirthday", isBirthday).put("applied", applied).put("consumed", consumed);
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
            return json;
        }

        /**
         * Counterpart of toJson. Missing strings come back as null (the fallback given to
         * optString), a missing action as ACTION_HOME, and missing numbers and flags as 0 and
         * false.
         */
        static DeepLinkItem fromJson(JSONObject json) {
            DeepLinkItem item = new DeepLinkItem();
            item.url = json.optString("url", null);
            item.app = json.optString("app", null);
            item.action = json.optInt("action", ACTION_HOME);
            item.products = json.optString("products", null);
            item.userSource = json.optString("userSource", null);
            item.promoCode = json.optString("promoCode", null);
            item.promoExpiry = json.optLong("promoExpiry");
            item.isBirthday = json.optBoolean("isBirthday");
            item.applied = json.optBoolean("applied");
            item.consumed = json.optBoolean("consumed");
            return item;
        }
    }

    /**
     * Page codes stored in DeepLinkItem.action and saved with it. Changing a value changes the
     * page that items saved earlier will open.
     */
    public static final int ACTION_HOME = 1;
    public static final int ACTION_SHOPPING_CART = 2;
    public static final int ACTION_MY_REWARDS = 3;
    public static final int ACTION_INVITE = 4;
    public static final int ACTION_LIVE_CHAT = 5;
    public static final int ACTION_HELP = 6;
    public static final int ACTION_NETWORK = 7;
    public static final int ACTION_ACCOUNT_SETTINGS = 11;
    public static final int ACTION_VERIFY_EMAIL = 13;

    /**
     * PersistData keys. Renaming one means load no longer finds the value saved under the old key.
     */
    private static final String KEY_ITEMS = "kDeepLink_Items";
    private static final String KEY_URL = "kDeepLink_URL";
    private static final String KEY_PROMO_BODY = "kDeepLink_PromoCode_Body";
    private static final String KEY_INVITE_CODE = "kDeelLink_Invite_Code";
    private static final String KEY_INVITE_URL = "kDeelLink_Invite_URL";
    private static final String KEY_OVERLAY_URL = "kDeepLink_Overlay_URL";
    private static final String KEY_OVERLAY_EXPIRY = "kDeepLink_Overlay_Expiry";
    private static final String KEY_LAUNCHED_OVERLAYS = "kDeepLink_Launched_Overlays";
    private static final String KEY_UTM = "kDeepLink_UTM";
    private static final String KEY_UTM_TIME = "kDeepLink_UTM_Time";
    private static final String KEY_INITIATE_UTM = "kDeepLink_Initiate_UTM";
    /** UTM tags count toward an order for a week after the link. */
    private static final long UTM_VALID_MS = 7L * 24 * 3600 * 1000;
    /**
     * Hours a promo or overlay lasts when the link gives no usable promo_expiry or overlay_expiry:
     * 72 h is 259,200,000 ms.
     */
    private static final int DEFAULT_PROMO_EXPIRY_HOURS = 72;

    /**
     * Built and loaded by sharedController. Assigning it directly skips load.
     */
    public static DeepLinkController sharedInstance;

    /**
     * Every processed link in arrival order, newest last. latestItemFor and activePromoItem scan
     * from the end to find the newest match.
     */
    public final ArrayList<DeepLinkItem> items = new ArrayList<>();
    /** The deep-link promo code the cart carries (set by PromoCodeStrategy). */
    public String deeplinkUrl = "";
    /**
     * Not saved itself. load rebuilds it from the newest active promo item, while processDeepLink
     * and applyPromoCode set it directly.
     */
    public String promoCode;
    /**
     * Saved under KEY_PROMO_BODY, unlike promoCode.
     */
    public String promoCodeBody;
    public String overlayUrl;
    public String inviteCode;
    public String inviteUrl;
    public String referralCode = "";
    /**
     * Recomputed by every processed link and not saved.
     */
    public boolean isMcPcuDeepLink;
    /**
     * The most recently processed link, saved under KEY_URL; getDeepLinkUrl and isCurrentDeepLink
     * read it.
     */
    private String lastDeepLinkUrl;

    /**
     * Synchronized, so concurrent first calls cannot build and load two instances. Later calls
     * return the loaded instance without reading storage again.
     */
    public static synchronized DeepLinkController sharedController() {
        if (sharedInstance == null) {
            sharedInstance = new DeepLinkController();
            sharedInstance.load();
        }
        return sharedInstance;
    }

    private static PersistData data() {
        return PersistData.instance();
    }

    private void load() {
        lastDeepLinkUrl = data().prefs.getString(KEY_URL, null);
        promoCodeBody = data().prefs.getString(KEY_PROMO_BODY, null);
        // The invite fields fall back to "" when never saved; the other fields fall back to null.
        inviteCode = data().prefs.getString(KEY_INVITE_CODE, "");
        inviteUrl = data().prefs.getString(KEY_INVITE_URL, "");
        overlayUrl = data().prefs.getString(KEY_OVERLAY_URL, null);
        try {
            // If the saved array cannot be parsed, the error is logged and items keeps whatever
            // entries were read before the failure.
            JSONArray saved = new JSONArray(data().prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                items.add(DeepLinkItem.fromJson(saved.getJSONObject(i)));
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        // promoCode is derived here rather than restored. For example, an expired code followed by
        // a live one gives the live one, and no live item gives null even when promoCodeBody was
        // restored.
        DeepLinkItem promoItem = activePromoItem();
        promoCode = promoItem != null ? promoItem.promoCode : null;
    }

    /**
     * Rewrites the whole list on each call, not just the new item.
     */
    public void saveItems() {
        JSONArray array = new JSONArray();
        for (DeepLinkItem item : items) {
            array.put(item.toJson());
        }
        data().putString(KEY_ITEMS, array.toString());
    }

    /**
     * Writes the items plus the last link, promo body, invite and overlay URL. promoCode and
     * isMcPcuDeepLink are not written, and the overlay expiry is stored separately by
     * processDeepLink.
     */
    public void persistDeepLinkData() {
        saveItems();
        data().putString(KEY_URL, lastDeepLinkUrl);
        data().putString(KEY_PROMO_BODY, promoCodeBody);
        data().putString(KEY_INVITE_CODE, inviteCode);
        data().putString(KEY_INVITE_URL, inviteUrl);
        data().putString(KEY_OVERLAY_URL, overlayUrl);
    }

    // ---- parsing ----

    /** The query parameters of a link, keys as written; an unparsable link gives an empty map. */
    public static HashMap<String, String> urlGetParameters(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as "mailto:x" have no query-parameter API, so they yield an empty
            // map.
            Set<String> names = uri.isHierarchical() ? uri.getQueryParameterNames() : null;
            if (names != null) {
                for (String name : names) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        return params;
    }

    /** The page a link names, by its host (app links) or its "page" parameter. */
    static int actionOf(String url, HashMap<String, String> params) {
        String page = params.get("page");
        if (TextUtils.isEmpty(page)) {
            Uri uri = Uri.parse(url);
            page = uri.getHost();
        }
        // A link without a host and without a page parameter opens home.
        if (page == null) {
            return ACTION_HOME;
        }
        // Matching ignores case using US rules, so "Cart" and "CART" both give
        // ACTION_SHOPPING_CART. Any name not listed falls to ACTION_HOME.
        switch (page.toLowerCase(Locale.US)) {
            case "account_settings":
            case "accountsettings":
                return ACTION_ACCOUNT_SETTINGS;
            case "verify_email":
            case "email_update":
                return ACTION_VERIFY_EMAIL;
            case "cart":
            case "shopping_cart":
                return ACTION_SHOPPING_CART;
            case "rewards":
                return ACTION_MY_REWARDS;
            case "invite":
            case "invite_earn":
                return ACTION_INVITE;
            case "chat":
            case "livechat":
                return ACTION_LIVE_CHAT;
            case "help":
            case "feedback":
                return ACTION_HELP;
            case "network":
                return ACTION_NETWORK;
            default:
                return ACTION_HOME;
        }
    }

    /** Records what the link asks for: a new item, its promo code, invite, overlay and UTM tags. */
    public void processDeepLink(String url, HashMap<String, String> params, DEEPLINK_FROM from) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Callers may pass already parsed parameters; null makes the link be parsed here.
        if (params == null) {
            params = urlGetParameters(url);
        }
        // Must run before the reads below, which all use this same map.
        DeeplinkPromoParamUtil.normalizePromoParams(params);
        Log.i("DeepLinkController", "processDeepLink " + url + " from " + from);
        DeepLinkItem item = new DeepLinkItem();
        item.url = url;
        item.app = params.get("app");
        item.action = actionOf(url, params);
        item.products = params.get("products");
        item.userSource = params.get("customer_code");
        // Only the exact strings "1" or "true" count; "TRUE" or "yes" leave the flag false.
        item.isBirthday = "1".equals(params.get("birthday")) || "true".equals(params.get("birthday"));
        String promo = params.get("promo");
        if (!TextUtils.isEmpty(promo)) {
            item.promoCode = promo;
            // For example, promo_expiry=24 gives now + 86,400,000 ms, while an absent or
            // non-numeric value keeps 72 h. The 3600L literal makes the product a long, so the
            // hour count cannot overflow int arithmetic.
            int hours = DEFAULT_PROMO_EXPIRY_HOURS;
            try {
                hours = Integer.parseInt(params.get("promo_expiry"));
            } catch (Exception ignored) {
                // a missing or malformed expiry keeps the default
            }
            item.promoExpiry = System.currentTimeMillis() + hours * 3600L * 1000L;
            // A promo link replaces the current code even while an older item's code is still
            // active.
            promoCode = promo;
            promoCodeBody = promo;
        }
        String invite = params.get("invite_code");
        // The invite code and the link that carried it are kept as a pair. A link without
        // invite_code leaves the earlier invite in place.
        if (!TextUtils.isEmpty(invite)) {
            inviteCode = invite;
            inviteUrl = url;
        }
        String overlay = params.get("overlay_url");
        if (!TextUtils.isEmpty(overlay)) {
            overlayUrl = overlay;
            // The expiry is computed the same way as the promo's, but it is stored in PersistData
            // at once rather than on an item.
            int hours = DEFAULT_PROMO_EXPIRY_HOURS;
            try {
                hours = Integer.parseInt(params.get("overlay_expiry"));
            } catch (Exception ignored) {
                // a missing or malformed expiry keeps the default
            }
            data().putLong(System.currentTimeMillis() + hours * 3600L * 1000L, KEY_OVERLAY_EXPIRY);
        }
        // Reset by every link, so a later link without mc_pcu=1 turns the flag off.
        isMcPcuDeepLink = "1".equals(params.get("mc_pcu"));
        StringBuilder utm = new StringBuilder();
        // Joins the utm_ parameters into a query-style string: utm_source=a and utm_medium=b give
        // "utm_source=a&utm_medium=b". The order follows HashMap iteration, not the link.
        for (String key : params.keySet()) {
            if (key.startsWith("utm_")) {
                utm.append(utm.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
            }
        }
        // The newest UTM set and its time replace the previous ones. KEY_INITIATE_UTM keeps the
        // first set ever seen, because it is written only while empty.
        if (utm.length() > 0) {
            data().putString(KEY_UTM, utm.toString());
            data().putLong(System.currentTimeMillis(), KEY_UTM_TIME);
            if (TextUtils.isEmpty(data().prefs.getString(KEY_INITIATE_UTM, null))) {
                data().putString(KEY_INITIATE_UTM, utm.toString());
            }
        }
        // The item is appended and everything is saved only after all fields are set, so the saved
        // state includes this link.
        lastDeepLinkUrl = url;
        items.add(item);
        persistDeepLinkData();
    }

    // ---- opening ----

    /** Records the link and jumps to its page (on the main thread, after the caller returns). */
    public void openDeepLink(Context context, String url, DEEPLINK_FROM from, boolean nextTheme) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Links starting with "http" (https included) are not recorded; they are only opened as
        // web pages.
        if (!url.startsWith("http")) {
            processDeepLink(url, urlGetParameters(url), from);
        }
        // Without an Activity context, the last possible activity is used. If there is none, the
        // link is recorded but nothing opens.
        Activity activity = context instanceof Activity ? (Activity) context : com.alnoro.wrenda.commonlibrary.base.BaseActivity.getLastPossibleActivity();
        if (activity != null) {
            // The jump runs on a later main-looper turn, after openDeepLink has returned, even
            // when it is called on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> dispatchDeepLinkJump(activity, url, nextTheme));
        }
    }

    public void handleDeepLink(Activity activity, String url, DEEPLINK_FROM from, boolean nextTheme) {
        openDeepLink(activity, url, from, nextTheme);
    }

    /** Opens a reward's button link, a web page or an app page. */
    public void openUrl(Activity activity, String url, Serializable whereFrom) {
        // Always uses DEEPLINK_FROM.OTHERS and the normal theme.
        openDeepLink(activity, url, DEEPLINK_FROM.OTHERS, false);
    }

    /** Web links open in WebViewActivity; app links open their page on the home screen. */
    public void dispatchDeepLinkJump(Activity activity, String url, boolean nextTheme) {
        if (url.startsWith("http")) {
            WebViewActivity.actionStart(activity, url, null, false);
            return;
        }
        // The newest item with exactly this URL decides the page. A link that was never processed
        // has no item and opens home.
        DeepLinkItem item = latestItemFor(url);
        if (item != null) {
            item.jumped = true;
        }
        // Outside StartActivity, the link goes to StartActivity as intent data; CLEAR_TOP with
        // SINGLE_TOP reuses an existing StartActivity and drops the activities above it. No page
        // is chosen here.
        if (!(activity instanceof StartActivity)) {
            Intent intent = new Intent(activity, StartActivity.class);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return;
        }
        StartActivity home = (StartActivity) activity;
        switch (item != null ? item.action : ACTION_HOME) {
            case ACTION_ACCOUNT_SETTINGS:
                home.showAccountSettings();
                break;
            case ACTION_VERIFY_EMAIL:
                home.showVerifyEmail();
                break;
            case ACTION_SHOPPING_CART:
                home.openShoppingCart();
                break;
            case ACTION_MY_REWARDS:
                home.showMyRewards();
                break;
            case ACTION_INVITE:
                home.showRewardsFragmentForInvite("deeplink");
                break;
            case ACTION_LIVE_CHAT:
                home.openChatBot();
                break;
            case ACTION_HELP:
                home.showFeedbackHelp();
                break;
            case ACTION_NETWORK:
                home.openNetworkPage();
                break;
            default:
                home.showHome();
        }
    }

    // ---- queries ----

    public DeepLinkItem getFirstUnappliedItem() {
        // Oldest first, so links are applied in the order they arrived.
        for (DeepLinkItem item : items) {
            if (!item.applied) {
                return item;
            }
        }
        return null;
    }

    private DeepLinkItem latestItemFor(String url) {
        // Newest first, so a link opened twice resolves to its latest item.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (url.equals(items.get(i).url)) {
                return items.get(i);
            }
        }
        return null;
    }

    public String getDeepLinkUrl() {
        return lastDeepLinkUrl;
    }

    /** The link of the first item still waiting to be applied. */
    public String getActiveDeepLinkUrl() {
        DeepLinkItem item = getFirstUnappliedItem();
        return item != null ? item.url : null;
    }

    public boolean isCurrentDeepLink(String url) {
        // An empty or null argument never matches, even when no link has been recorded.
        return !TextUtils.isEmpty(url) && url.equals(lastDeepLinkUrl);
    }

    private DeepLinkItem activePromoItem() {
        // Newest first. At now = 1000, an item with promoExpiry 900 is skipped, while 0 or 1000
        // counts, because the comparison is inclusive.
        long now = System.currentTimeMillis();
        for (int i = items.size() - 1; i >= 0; i--) {
            DeepLinkItem item = items.get(i);
            if (!TextUtils.isEmpty(item.promoCode) && !item.consumed && (item.promoExpiry == 0 || now <= item.promoExpiry)) {
                return item;
            }
        }
        return null;
    }

    /** A deep-link promo code that is neither consumed nor expired. */
    public boolean hasActivePromo() {
        return activePromoItem() != null;
    }

    public String getPromoCode() {
        return promoCode;
    }

    /** Takes a code as if a deep link had brought it (for example a push overlay's to_deeplink code). */
    public void applyPromoCode(String code) {
        // Only the body is saved. load rebuilds promoCode from items, so a code applied here
        // without a matching item is gone after a restart.
        promoCode = code;
        promoCodeBody = code;
        data().putString(KEY_PROMO_BODY, code);
    }

    public boolean hasToDeepLinkPromo() {
        // Codes that came from a push overlay's to_deeplink carry the "to_deeplink_" prefix.
        return promoCode != null && promoCode.startsWith("to_deeplink_");
    }

    /**
     * Items are not marked consumed, so the next load brings back any still-active item's code.
     */
    public void clearPromo() {
        promoCode = null;
        promoCodeBody = null;
        data().remove(KEY_PROMO_BODY);
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getDeepLinkInviteCode() {
        // Same as getInviteCode, but never null.
        return inviteCode == null ? "" : inviteCode;
    }

    /** The last link asked for an overlay. */
    public boolean shouldShowOverlay() {
        return !TextUtils.isEmpty(overlayUrl);
    }

    public boolean hasActiveOverlay() {
        return shouldShowOverlay() && !isOverlayExpired();
    }

    public static boolean isOverlayExpired() {
        // An unset expiry (0) counts as expired, so an overlay URL restored by load without a
        // saved expiry is not active.
        long expiry = data().prefs.getLong(0L, KEY_OVERLAY_EXPIRY);
        return expiry == 0L || System.currentTimeMillis() > expiry;
    }

    private static JSONArray launchedOverlays() {
        try {
            // A missing or corrupt list reads as empty, so every overlay is treated as not yet
            // launched.
            return new JSONArray(data().prefs.getString(KEY_LAUNCHED_OVERLAYS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static boolean hasLaunchedOverlayUrl(String url) {
        JSONArray launched = launchedOverlays();
        for (int i = 0; i < launched.length(); i++) {
            // optString gives "" for a non-string entry, and a null url never matches.
            if (launched.optString(i).equals(url)) {
                return true;
            }
        }
        return false;
    }

    public static void saveLaunchedOverlayUrl(String url) {
        // Skips empty and already recorded URLs, so the list holds no duplicates.
        if (TextUtils.isEmpty(url) || hasLaunchedOverlayUrl(url)) {
            return;
        }
        data().putString(KEY_LAUNCHED_OVERLAYS, launchedOverlays().put(url).toString());
    }

    public void clearOlderLaunchedURLHistory() {
        data().remove(KEY_LAUNCHED_OVERLAYS);
    }

    /** Forgets every link: items, promo code, overlay and the last link (the invite stays until signup). */
    public void clearAllDeepLinkData() {
        // Keeps the invite, UTM tags and launched-overlay history; persistDeepLinkData then writes
        // the cleared state.
        items.clear();
        lastDeepLinkUrl = null;
        promoCode = null;
        promoCodeBody = null;
        overlayUrl = null;
        isMcPcuDeepLink = false;
        deeplinkUrl = "";
        data().remove(KEY_OVERLAY_EXPIRY);
        data().remove(KEY_PROMO_BODY);
        persistDeepLinkData();
    }

    // ---- UTM ----

    public static String getUtm() {
        return data().prefs.getString(KEY_UTM, null);
    }

    public static String getInitiateUtm() {
        return data().prefs.getString(KEY_INITIATE_UTM, null);
    }

    /** The UTM tags while they still count (a week after the link), else null. */
    public static String getValidUtm() {
        // A week is 604,800,000 ms: tags saved 6 days ago (518,400,000 ms) are still returned.
        // When the time read is 0, the difference is the whole clock value and null is returned.
        long time = data().prefs.getLong(0L, KEY_UTM_TIME);
        return System.currentTimeMillis() - time <= UTM_VALID_MS ? getUtm() : null;
    }

    public String validUtm() {
        return getValidUtm();
    }

    /**
     * Leaves KEY_INITIATE_UTM, so the first tags ever seen survive.
     */
    public static void clearUtmData() {
        data().remove(KEY_UTM);
        data().remove(KEY_UTM_TIME);
    }
}
