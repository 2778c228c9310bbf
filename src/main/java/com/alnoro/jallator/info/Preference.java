/*
 * Assembles server addresses and request identifiers for the app's backend calls. serverKind()
 * from AppInfo and the country from Localize decide the host in serverName(), which urlServer()
 * turns into the base for both urlForStaticPage() (in-app pages under /services/inapp/ with
 * device, client and language parameters) and urlMethod() (calls under /api/ built from a
 * parameter map). The only state is the static versionName, which setVersionName must fill before
 * getClientID() is used. Most remaining methods return fixed dotted names such as "account.login"
 * instead of full URLs, and two pick between variants by an McMenu flag.
 */
package com.alnoro.jallator.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class Preference {

    /**
     * Shared state read by getClientID; it stays null until setVersionName runs, and string
     * concatenation then writes the text "null" into the client ID.
     */
    public static String versionName;

    /**
     * Joins the fixed prefix, the country from Localize with no separator, a dash and versionName;
     * for country "US" and version "5.2" the result is "Android-FPUS-5.2". It becomes the _app
     * parameter of every static page URL.
     */
    public static String getClientID() {
        String value = "Android-FP";
        value += Localize.getCountry();
        value += "-" + versionName;
        return value;
    }

    @SuppressWarnings("unused")
    public static void setVersionCode(String versionCode) {
    }

    @SuppressWarnings("WeakerAccess")
    public static void setVersionName(String versionName) {
        Preference.versionName = versionName;
    }

    public static String getInstallID() {
        return InstallIDHelper.getInstalledId();
    }

    @SuppressWarnings("RedundantIfStatement")
    public static String userAgent() {
        return "user-agent=JallaTor";
    }

    /**
     * serverKind() and getServerURL() read AppInfo on every call with no caching here, so a change
     * there shows up in the next URL built.
     */
    public static SERVER_KIND serverKind() {
        return AppInfo.getServerKind();
    }

    public static String getServerURL() {
        return AppInfo.getServerUrl();
    }

    public static String serverName() {
        // Live server
        if (serverKind() == SERVER_KIND.LIVE) {
            // The US check comes first; each listed European country maps to the EU host, and any
            // country not listed falls back to the US host at the end of the branch.
            if (Localize.isUS()) {
                return "us.shop.example";
            } else if (Localize.isFR()) {
                return "eu.shop.example";
            } else if (Localize.isUK()) {
                return "eu.shop.example";
            } else if (Localize.isDE()) {
                return "eu.shop.example";
            } else if (Localize.isIT()) {
                return "eu.shop.example";
            } else if (Localize.isES()) {
                return "eu.shop.example";
            } else if (Localize.isIE()) {
                return "eu.shop.example";
            } else if (Localize.isNL()) {
                return "eu.shop.example";
            } else if (Localize.isBE()) {
                return "eu.shop.example";
            } else if (Localize.isPL()) {
                return "eu.shop.example";
            } else if (Localize.isSE()) {
                return "eu.shop.example";
            } else if (Localize.isAT()) {
                return "eu.shop.example";
            }
            return "us.shop.example";
        } else if (serverKind() == SERVER_KIND.CUSTOM) {
            URL url;
            try {
                // Only the host of the configured URL is kept, so a path or port in it is dropped;
                // a URL that fails to parse is logged and yields an empty string.
                url = new URL(Preference.getServerURL());
            } catch (MalformedURLException e) {
                LoggerUtil.logException("exception", e);
                url = null;
            }
            if (url == null) {
                return "";
            } else {
                return url.getHost();
            }
        } else  {
            // Every kind other than LIVE and CUSTOM lands here and selects a staging host: US
            // users get the US one, all other countries the EU one.
            if (Localize.isUS()) {
                return "staging-us.shop.example";
            } else {
                return "staging-eu.shop.example";
            }
        }
    }

    /**
     * Appends both values as given to the tracking page URL, then urlByInsertingLocalId adds the
     * locale; because the base already contains ".php?", the result looks like
     * ".../tracking_order.php?locale=<id>&_device=...&deliveryNo=...&orderID=...".
     */
    public static String getTrackShipmentUrl(String result, String orderId) {
        String url = urlForStaticPage("tracking_order.php")
                + "&deliveryNo=" + result + "&orderID=" + orderId;

        return urlByInsertingLocalId(url);
    }

    /**
     * Produces a URL of the form ".../dbg_<yyyyMM>_<16 characters>", where both date parts come
     * from the current month in UTC, so the result only changes at a UTC month boundary. The
     * suffix is the first 16 characters of the SHA-256 string of a fixed prefix plus the "yyyy-MM"
     * month.
     */
    public static String getDebugPWUrl() {
        Date date = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMM", Locale.US);
        // UTC keeps the month the same on every device whatever its time zone, so all devices
        // produce the same URL at a given moment.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        //noinspection StringBufferMayBeStringBuilder
        StringBuffer urlBuffer = new StringBuffer("https://cdn.shop.example/client/dbg_");
        urlBuffer.append(dateFormatter.format(date.getTime()));

        urlBuffer.append("_");

        SimpleDateFormat pureDateFormatter = new SimpleDateFormat("yyyy-MM", Locale.US);
        pureDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String passwordTextTest = "DEBUG_PASSWORD_SALT" + pureDateFormatter.format(date.getTime());
        String secretPassword = "";
        // Any exception, from hashing or from substring when the digest string is shorter than 16
        // characters, leaves the suffix empty, and the URL then ends with the underscore.
        try {
            secretPassword = CryptoTools.getSHA256(passwordTextTest);
            secretPassword = secretPassword.substring(0, 16);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            secretPassword = "";
        }
        urlBuffer.append(secretPassword);

        return urlBuffer.toString();
    }

    public static String urlInviteAndEarn() {
        return "customer.shared";
    }

    public static String urlServer() {
        if (serverKind() == SERVER_KIND.CUSTOM && !TextUtils.isEmpty(getServerURL())) {
            return getServerURL();
        } else {
            return "https://" + serverName();
        }
    }

    /**
     * Forms urlServer() + "/services/inapp/" + pageName followed by a query carrying the install
     * ID, client ID and locale string; pageName must not carry its own query, since the "?" is
     * added here, and the values are concatenated without URL encoding.
     */
    public static String urlForStaticPage(String pageName) {
        String url = urlServer() + "/services/inapp/" + pageName
                + "?_device=" + getInstallID()
                + "&_app=" + getClientID()
                + "&_language=" + Localize.getLocaleString();
        com.alnoro.wrenda.commonlibrary.tools.Log.s("", pageName);
        return url;
    }

    /**
     * Makes locale=<id> the first query parameter. A URL that already has ".php?" gets
     * "locale=<id>&" right after the "?", one with ".php" but no query gets "?locale=<id>", and
     * one without ".php" is returned unchanged. String.replace edits every occurrence, so each
     * ".php" in the URL is changed.
     */
    public static String urlByInsertingLocalId(String url) {
        String localId = Localize.LocalIdentifier();
        if(url.indexOf(".php?") == -1) {
            if(url.indexOf(".php") != -1) {
                url = url.replace(".php", ".php?locale=" + localId);
            }
        } else {
            url = url.replace(".php?", ".php?locale=" + localId + "&");
        }

        return url;
    }

    public static String urlLivechatTrack() {
        return "livechat.track_screen";
    }

    /** The live chat availability request, the same API method as ApiInterface.getLiveChatInfo. */
    public static String urlLivechatOpenChat() {
        return "livechat.open_chat";
    }

    public static String urlImprint() {
        return urlForStaticPage("impressum.php");
    }

    /**
     * Like most getters below, returns a fixed dotted name rather than a full URL, with no use of
     * urlServer().
     */
    public static String urlAccountVerify() {
        return "account.login";
    }

    public static String urlGetMultiData() {
        return "app.launch";
    }

    public static String urlGetCountryFromServer() {
        return "site.get_region";
    }

    public static String urlAccountCreate() {
        return "account.create";
    }

    public static String urlForgetPasword() {
        return "account.forgot_password";
    }

    public static String urlOrder() {
        return "customer.get_order";
    }

    public static String urlLogout() {
        return "customer.logout";
    }

    public static String urlRegisterPushToken() {
        return "site.register_push";
    }

    public static String urlPayloadProtectionFeedback() {
        return "site.push_notification_echo";
    }

    public static String urlChangeInfo() {
        return "customer.change_info";
    }

    public static String urlCheckOrder() {
        return "site.query_order";
    }

    public static String urlResendEmailVerification() {
        return "customer.resend_email_verification";
    }

    public static String urlCancelOrder() {
        return "selfservice.cancel_order";
    }

    public static String urlCustomerViewed() {
        return "perks.customer_viewed";
    }

    public static String urlRegisterModule() {
        return "perks.register_module";
    }

    public static String urlBonusHistory() {
        return "customer.earn_history";
    }

    public static String urlVaultCreditCard() {
        return "prints.vault_credit_card";
    }

    public static String urlRedeemReward() {
        return "perks.redeem_reward";
    }

    public static String urlUpdateCart() {
        return "prints.update_cart";
    }

    public static String urlUploadAvatar() {
        return "perks.upload_avatar";
    }

    public static String urlGetLockedAndEarned() {
        return "perks.get_locked_and_earned";
    }

    public static String urlCreateFeedback() {
        return "site.create_feedback";
    }

    public static String urlCartStartOver() {
        return "site.cart_start_over";
    }

    /**
     * McMenu orders get the products.* name from urlMcMenuCheckout; every other order gets the
     * prints.* name.
     */
    public static String urlCheckout(boolean isMcMenuOrder) {
        return isMcMenuOrder ? urlMcMenuCheckout() : "prints.checkout";
    }

    public static String urlCheckoutUpsell() {
        return "prints.checkout_upsell";
    }

    public static String urlNoUpsell() {
        return "prints.no_upsell";
    }

    public static String urlGetThreeDNonce() {
        return "prints.get_bt_3ds_nonce";
    }

    public static String urlGetPayLaterMessage() {
        return "prints.get_paylater_message";
    }

    public static String urlSelfServiceReprint() {
        return "selfservice.reprint";
    }

    public static String urlSelfServiceChangeOrderAddress() {
        return "selfservice.change_order_address";
    }

    public static String urlAPITestForBackendNewFramework() {
        return "site.api_test";
    }

    /**
     * Appends each map entry to urlServer() + "/api/" as key=value. An empty map leaves just that
     * base, and a null value is written as the text "null".
     */
    public static String urlMethod(@NonNull HashMap<String, String> parameters) {
        //noinspection StringBufferMayBeStringBuilder
        StringBuffer url = new StringBuffer(urlServer() + "/api/");
        Set<String> keySet = parameters.keySet();
        for (String key : keySet) {
            // The separator comes from searching the buffer for "?": the first entry gets "?" and
            // later ones "&", but if a custom base already contains "?" every entry gets "&".
            // Order follows HashMap iteration, not insertion, so {a=1, b=2} may give "?a=1&b=2" or
            // "?b=2&a=1".
            int frameNum = url.indexOf("?");
            if (frameNum < 0) {
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(key);
            url.append("=");
            url.append(parameters.get(key));
        }
        com.alnoro.wrenda.commonlibrary.tools.Log.s("", url.toString());
        return url.toString();
    }

    public static String urlCollectCartId() {
        return "customer.track_cart_abandon";
    }

    public static String urlTrackMugs() {
        return "site.deeplink_tracking";
    }

    public static String urlTrackingDeeplinkOpentime() {
        return "customer.tracking_deeplink_opentime";
    }

    public static String urlTrackingInvalidCard() {
        return "customer.tracking_invalid_card";
    }

    /**
     * Same split as urlCheckout: McMenu orders use urlGetPriceForMcMenu, all others the prints.*
     * name.
     */
    @SuppressWarnings("WeakerAccess")
    public static String urlGetPrice(boolean isMcMenuOrder) {
        return isMcMenuOrder ? urlGetPriceForMcMenu() : "prints.get_price";
    }

    public static String urlPreCheckout() {
        return "prints.pre_checkout";
    }

    public static String urlInstantPreviewInfo() {
        return "products.get_instant_preview_info";
    }

    public static String urlGetPrintablePhotos() {
        return "customer.get_printable_photos";
    }

    public static String urlMarketCollect() {
        return "site.track_events";
    }

    public static String urlFPYourWorldTracking() {
        return "site.your_world_tracking";
    }

    public static String urlGetSelectPhotoNumbers() {
        return "site.get_select_photo_numbers";
    }

    public static String urlInviteAndEarnViewed() {
        return "perks.customer_viewed_ie";
    }

    public static String urlCustomerTypeInviteAndEarn() {
        return "perks.customer_tapped_invite_button";
    }

    public static String promoOverlayDisplayedUrl() {
        return "site.promo_overlay_displayed";
    }

    public static String uploadFacebookEmailUrl() {
        return "site.upload_facebook_email";
    }

    public static String urlTrackDrawerPartnerClick() {
        return "site.track_drawer_partner_click";
    }

    public static String urlTrackDrawerPartnerImpression() {
        return "site.track_drawer_partner_impression";
    }

    public static String uploadGoogleEmailUrl() {
        return "site.upload_google_email";
    }

    /**
     * Returned by urlCheckout when its McMenu flag is true.
     */
    public static String urlMcMenuCheckout() {
        return "products.checkout";
    }

    /**
     * Returned by urlGetPrice when its McMenu flag is true.
     */
    public static String urlGetPriceForMcMenu() {
        return "products.get_price";
    }

    public static String urlGenerateSessionKey() {
        return "site.generate_session_key";
    }
}
