/*
 * Holds the signed-in customer as static state: a session key and a JSON object of customer
 * fields, each cached in memory and mirrored to PersistData under its own key. Server calls are
 * built by post from a flat list of keys and values and sent through JallaTorAPI. Login-type calls
 * go through loginCallback, which replaces the account via processLoginSuccess or records the
 * failure before the caller's AccountAPICallback runs; other calls only merge any customerInfo in
 * the answer. Most getters read one field of the cached object, and a lock on Account.class guards
 * that cache and its saving.
 */
package com.alnoro.jallator.info;

import android.os.Bundle;
import android.text.TextUtils;

import com.alnoro.jallator.LoginAndOverlayConsumer;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper;
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper;
import com.zalrolix.fplib.FPAccount;
import com.zalrolix.repository.AccountRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in customer: the session key and the customer info the server sends (login,
 * account.create, the "customer" part of app.launch, the customerInfo of orders), both kept in
 * PersistData so a restart stays signed in. Login, auto login, sign-up, password reset and
 * passkey calls go to the server through JallaTorAPI; the outcome reaches the caller's
 * AccountAPICallback after the account state is updated.
 */
public class Account {

    /**
     * Result of an account call. onFailure hands on to onFailure2, so a caller overrides
     * whichever of the two it needs.
     */
    public interface AccountAPICallback {
        void onSuccess(JSONObject json);

        /**
         * loginCallback and plainCallback always call onFailure, so an implementation that
         * overrides only onFailure2 still receives every failure.
         */
        default void onFailure(JSONObject json) {
            onFailure2(json);
        }

        default void onFailure2(JSONObject json) {
        }
    }

    /**
     * PersistData keys; the session key and the customer object are saved separately and cleared
     * together on logout.
     */
    private static final String KEY_SESSION = "account_session_key";
    private static final String KEY_INFO = "account_customer_info";
    private static final String KEY_SEEN_DRAWER_ACCOUNT = "key_seen_drawer_account";
    /** Event that tells the screens an account update ended; the bundle says whether it worked. */
    public static final String EVENT_ACCOUNT_UPDATED = "refresh_remain_count";

    /** True while an app.launch request for the "customer" part is under way. */
    public static volatile boolean updatingAccountInfo;

    /**
     * Cached copy of KEY_SESSION. Null means it has not been read yet, so getSessionKey reads
     * storage once.
     */
    private static String sessionKey;
    /**
     * Lazy cache of the saved customer object. Login and logout replace it with a new empty object
     * rather than null.
     */
    private static JSONObject info;
    /**
     * Set by updateFailMessage and cleared on login success or clearLocalInstanceInfo; logout
     * leaves it alone.
     */
    private static String failReason;
    private static JSONObject failLoginJson;
    /**
     * Payment details held in memory only: logout resets them, and they are not saved across
     * restarts.
     */
    private static boolean isELVChargeback;
    private static JSONObject threeDsAdditionalInfo;
    private static JSONObject billingAddress;
    private static JSONObject threeDsVerifyCard;
    /**
     * Device details for tryAutoLogin; any left unset is sent as "".
     */
    private static String autoLoginInstallId;
    private static String autoLoginCountry;
    private static String autoLoginLanguage;
    private static final AddressBookHelper addressBook = new AddressBookHelper();

    /**
     * An empty or unparsable saved string gives an empty object rather than null, so callers never
     * check for null.
     */
    private static synchronized JSONObject info() {
        if (info == null) {
            String saved = PersistData.instance().prefs.getString(KEY_INFO, null);
            try {
                info = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            } catch (JSONException e) {
                info = new JSONObject();
            }
        }
        return info;
    }

    /**
     * Writes the whole object each time, not just the changed field.
     */
    private static synchronized void saveInfo() {
        PersistData.instance().putString(KEY_INFO, info().toString());
    }

    private static String str(String key) {
        JSONObject json = info();
        // isNull is true both for a missing key and for JSON null, giving null. Other values
        // become strings, so 5 reads as "5".
        return json.isNull(key) ? null : json.optString(key);
    }

    // ---- login state ----

    public static synchronized String getSessionKey() {
        // Read from storage only while the cache is null. A saved "" stays cached and counts as
        // signed out in hasLogin.
        if (sessionKey == null) {
            sessionKey = PersistData.instance().prefs.getString(KEY_SESSION, null);
        }
        return sessionKey;
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    public static void hasLogin(Consumer<Boolean> consumer) {
        // Runs the consumer at once on the calling thread with the current state.
        consumer.accept(hasLogin());
    }

    /**
     * Takes the session key and customer info of a login or sign-up answer and tells FPAccount,
     * AppInfo and AccountRepository about the new login.
     */
    public static void processLoginSuccess(JSONObject json) {
        if (json == null) {
            return;
        }
        failReason = null;
        failLoginJson = null;
        JSONObject customer = json.optJSONObject("customerInfo");
        // A top-level sessionKey wins. {"customerInfo":{"sessionKey":"k"}} gives "k", and with
        // neither present "" is stored, so hasLogin stays false.
        String key = json.optString("sessionKey", customer != null ? customer.optString("sessionKey") : "");
        synchronized (Account.class) {
            // The old customer object is dropped before the merge below, so fields of a previous
            // account do not carry over.
            info = new JSONObject();
            sessionKey = key;
        }
        PersistData.instance().putString(KEY_SESSION, key);
        // When there is no customerInfo, the whole answer is merged instead, except its "result"
        // key.
        updateDirectly(customer != null ? customer : json);
        // Runs after the merge, so the email, base id, last name and returning status come from
        // the new account.
        AccountRepository.getInstance().setUserInfo(key, json.optString("hash", null), getEmail(),
                getBaseId(), getAccountLastName(), isReturningUser());
        new LoginAndOverlayConsumer(LoginAndOverlayConsumer.MODE_LOGIN).accept(hasLogin());
    }

    public static void processLoginFailed(JSONObject json) {
        updateFailMessage(json);
    }

    public static void updateFailMessage(JSONObject json) {
        failLoginJson = json;
        // A failure answer without "message" gives "", while a null answer gives null.
        failReason = json != null ? json.optString("message") : null;
    }

    public static String getFailReason() {
        return failReason;
    }

    public static JSONObject getFailLoginJson() {
        return failLoginJson;
    }

    /** Drops what the last login attempt left behind (its failure message and answer). */
    public static void clearLocalInstanceInfo() {
        failReason = null;
        failLoginJson = null;
    }

    /**
     * Clears memory and storage, then tells AccountRepository and FPAccount. The last failure
     * message is left as it is.
     */
    private static void logout() {
        synchronized (Account.class) {
            sessionKey = null;
            info = new JSONObject();
        }
        PersistData.instance().remove(KEY_SESSION);
        PersistData.instance().remove(KEY_INFO);
        isELVChargeback = false;
        threeDsAdditionalInfo = null;
        billingAddress = null;
        threeDsVerifyCard = null;
        AccountRepository.getInstance().logout();
        FPAccount.setHasLogin(false);
        FPAccount.setEmail(null);
    }

    /** The user signs out: the server ends the session, then the local account is cleared. */
    public static void logoutByUser() {
        // The server is told only when a session exists. The request has a null callback, so the
        // local logout below happens at once without waiting for the answer.
        if (hasLogin()) {
            HashMap<String, String> params = new HashMap<>();
            JallaTorAPI.addSessionKeyIfHave(params);
            JallaTorAPI.postRequest2(JallaTorAPI.getMethodNameQueryMap(Preference.urlLogout()), params, null);
        }
        logout();
    }

    public static void logoutByUserByLocale() {
        logoutByUser();
    }

    /**
     * Unlike logoutByUser, no request is sent; only local state is cleared.
     */
    public static void logoutByDeleteUser() {
        logout();
    }

    public static void logoutBySessionExpired() {
        logout();
    }

    // ---- server calls ----

    private static JallaTorAPI.APICallBack loginCallback(final AccountAPICallback callback) {
        // Account state is updated before the caller's callback runs, so the callback can already
        // read getSessionKey or getFailReason.
        return new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject json) {
                processLoginSuccess(json);
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void handleError(JSONObject json) {
                processLoginFailed(json);
                if (callback != null) {
                    callback.onFailure(json);
                }
            }
        };
    }

    private static JallaTorAPI.APICallBack plainCallback(final AccountAPICallback callback) {
        return new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject json) {
                // Only merges customer info. A failure does not touch failReason, and a success
                // does not change the session.
                JSONObject customer = json.optJSONObject("customerInfo");
                if (customer != null) {
                    updateDirectly(customer);
                }
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }

            @Override
            public void handleError(JSONObject json) {
                if (callback != null) {
                    callback.onFailure(json);
                }
            }
        };
    }

    private static void post(String method, HashMap<String, String> params, JallaTorAPI.APICallBack callback) {
        JallaTorAPI.postRequest2(JallaTorAPI.getMethodNameQueryMap(method), params, callback);
    }

    /**
     * Reads pairs two at a time. A trailing key without a value is dropped and null values become
     * "", so ("a", null, "b") gives {a=""}.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    public static void tryLogin(String email, String password, AccountAPICallback callback) {
        // Goes through loginCallback, so success replaces the session and the customer object.
        post(Preference.urlAccountVerify(), params("email", email, "password", password), loginCallback(callback));
    }

    /** Signs in with the four assertion fields that a passkey authenticator returns. */
    public static void tryLogin(String clientDataJson, String authenticatorData, String signature, String userHandle,
                                AccountAPICallback callback) {
        post(Preference.urlAccountVerify(), params("client_data_json", clientDataJson, "authenticator_data", authenticatorData,
                "signature", signature, "user_handle", userHandle), loginCallback(callback));
    }

    /** Signs in again with the session key another app of the maker stored for this device. */
    public static void tryAutoLogin(String fromApp, String autoSessionKey, AccountAPICallback callback) {
        // Sends the device details set earlier through setAutoLoginInstallId and
        // setAutoLoginCountry.
        post(Preference.urlGenerateSessionKey(), params("from_app", fromApp, "sessionkey", autoSessionKey,
                "install_id", autoLoginInstallId, "country", autoLoginCountry, "language", autoLoginLanguage),
                loginCallback(callback));
    }

    public static void tryCreateAccount(String email, String password, String firstName, String lastName,
                                        String source, String medium, AccountAPICallback callback) {
        // Sign-ups share the account.create method; login_type tells the server which kind of
        // credential follows.
        post(Preference.urlAccountCreate(), params("email", email, "password", password, "first_name", firstName,
                "last_name", lastName, "source", source, "medium", medium, "login_type", "Manual"), loginCallback(callback));
    }

    /** Creates the account with a new passkey in place of a password. */
    public static void tryCreateAccount(String clientDataJson, String attestationObject, AccountAPICallback callback) {
        post(Preference.urlAccountCreate(), params("client_data_json", clientDataJson,
                "attestation_object", attestationObject, "login_type", "Passkey"), loginCallback(callback));
    }

    public static void tryLoginUsingFacebookToken(String facebookId, String email, String firstName, String lastName,
                                                  String inviteCode, String inviteUrl, AccountAPICallback callback) {
        // Social sign-in goes through account.create as well, carrying the invite so a new account
        // can be credited to the inviter.
        post(Preference.urlAccountCreate(), params("facebook_id", facebookId, "email", email, "first_name", firstName,
                "last_name", lastName, "invite_code", inviteCode, "invite_link", inviteUrl, "login_type", "Facebook"),
                loginCallback(callback));
    }

    public static void tryLoginUsingGoogleSignToken(String email, String firstName, String lastName, String googleToken,
                                                    String inviteCode, String inviteUrl, AccountAPICallback callback) {
        post(Preference.urlAccountCreate(), params("email", email, "first_name", firstName, "last_name", lastName,
                "google_token", googleToken, "invite_code", inviteCode, "invite_link", inviteUrl, "login_type", "Google"),
                loginCallback(callback));
    }

    public static void tryResetPassword(String email, AccountAPICallback callback) {
        // Uses plainCallback, so a reset request never changes the login state.
        post(Preference.urlForgetPasword(), params("email", email), plainCallback(callback));
    }

    public static void tryAddAccountPasskey(String first, String second, AccountAPICallback callback) {
        // The session key is added when present, so the server can tell which account gets the
        // passkey.
        HashMap<String, String> params = params("action", "add_passkey", "passkey_data", first, "passkey_credential", second);
        JallaTorAPI.addSessionKeyIfHave(params);
        post(Preference.urlChangeInfo(), params, plainCallback(callback));
    }

    public static void tryUpdateAccountPasskey(String first, String second, AccountAPICallback callback) {
        HashMap<String, String> params = params("action", "update_passkey", "passkey_data", first, "passkey_credential", second);
        JallaTorAPI.addSessionKeyIfHave(params);
        post(Preference.urlChangeInfo(), params, plainCallback(callback));
    }

    /** Credits invite-and-earn for a share made through another network. */
    public static void inviteAndEarnWithEmailSync(String email, String type) {
        HashMap<String, String> params = params("email", email, "type", type);
        JallaTorAPI.addSessionKeyIfHave(params);
        // Passes no callback, so the result only merges any customerInfo it returns.
        post(Preference.urlInviteAndEarn(), params, plainCallback(null));
    }

    // ---- account update ----

    public static void requestUpdate() {
        requestUpdate(null);
    }

    /** Asks app.launch for the "customer" part; MultiAPICallback hands it to onUpdateSuccess/Failed. */
    public static void requestUpdate(JallaTorAPI.APICallBack callback) {
        ArrayList<String> apis = new ArrayList<>();
        apis.add("customer");
        // Does not set updatingAccountInfo itself.
        MultiAPIRepository.getInstance().fetchMultiData(false, false, apis, callback);
    }

    public static void onUpdateSuccess(JSONObject json) {
        updateDirectly(json);
        // Merges first, so screens reacting to the event read the new values.
        broadcastResultOfUpdateAccountInfo(true);
    }

    public static void onUpdateFailed(JSONObject json) {
        broadcastResultOfUpdateAccountInfo(false);
    }

    public static void broadcastResultOfUpdateAccountInfo(boolean success) {
        Bundle bundle = new Bundle();
        // Receivers read this key to tell a successful update from a failed one.
        bundle.putBoolean("isGetAccountInfoSuccessfully", success);
        LocalEventManager.INSTANCE.sendEvent(EVENT_ACCOUNT_UPDATED, bundle);
    }

    /** Merges a customer info object into the account and saves it. */
    public static void updateDirectly(JSONObject json) {
        if (json == null) {
            return;
        }
        synchronized (Account.class) {
            // Merges field by field, so fields absent from json keep their values:
            // {freeNum:2,email:a} merged with {freeNum:3,result:ok} becomes {freeNum:3,email:a}.
            // Nested objects are replaced whole, and JSON nulls are stored, so str later reads
            // them as null.
            JSONObject target = info();
            JSONArray names = json.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.optString(i);
                if (!"result".equals(name)) {
                    try {
                        target.put(name, json.opt(name));
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            }
            // Saved inside the lock, so the stored copy matches memory even when updates race.
            saveInfo();
        }
    }

    public static void updateAccountInfo(JSONObject json) {
        if (json != null) {
            JSONObject customer = json.optJSONObject("customerInfo");
            // Accepts either a wrapper holding customerInfo or a bare customer object.
            updateDirectly(customer != null ? customer : json);
        }
    }

    public static void saveAccountInfo(JSONObject json) {
        // Writes the current cache and passes its email on to FPAccount.
        saveInfo();
        FPAccount.setEmail(getEmail());
    }

    private static void put(String key, Object value) {
        synchronized (Account.class) {
            try {
                // Changes a single field and saves right away, under the same lock as
                // updateDirectly.
                info().put(key, value);
            } catch (JSONException e) {
                LoggerUtil.logException("exception", e);
            }
            saveInfo();
        }
    }

    public static void updateFreeCount(int freeCount) {
        put("freeNum", freeCount);
    }

    public static void updateShippingAddress(JSONObject defaultValues) {
        put("defaultValues", defaultValues);
    }

    public static void decreaseRemainReprintCount() {
        // Never goes below 0: 3 becomes 2, and 0 stays 0.
        put("remainReprintCount", Math.max(0, getRemainReprintCount() - 1));
    }

    public static void setAutoLoginInstallId(String installId) {
        autoLoginInstallId = installId;
    }

    public static void setAutoLoginCountry(String country, String language) {
        autoLoginCountry = country;
        autoLoginLanguage = language;
    }

    // ---- customer info ----

    public static String getEmail() {
        // The getters below read one field of the cached object. A missing field gives null, 0 or
        // false unless a fallback is passed.
        return str("email");
    }

    public static String getBaseId() {
        return str("baseId");
    }

    public static String getAccountFirstName() {
        return str("firstName");
    }

    public static String getAccountLastName() {
        return str("lastName");
    }

    public static String getAccountPhoneNumber() {
        return str("phone");
    }

    public static String getAvatar() {
        return str("avatar");
    }

    public static String getDateCreated() {
        return str("dateCreated");
    }

    public static String getLastOrderNo() {
        return str("lastOrderNo");
    }

    public static String getInviteCode() {
        return str("inviteCode");
    }

    public static String getRefInviteCode() {
        return str("refInviteCode");
    }

    public static JSONObject getInviteJson() {
        JSONObject json = info().optJSONObject("inviteInfo");
        // Never null, so callers can read fields without a check.
        return json != null ? json : new JSONObject();
    }

    public static int getEarnedFreedCount() {
        return info().optInt("earnedFreeNum");
    }

    public static int getFreeCount() {
        return info().optInt("freeNum");
    }

    public static int getAppFreeCount(String appCode) {
        JSONObject counts = info().optJSONObject("appFreeNum");
        // Gives 0 when the server sent no per-app counts or none for this code.
        return counts != null ? counts.optInt(appCode) : 0;
    }

    public static int getFreePhotoPrintedCount() {
        return info().optInt("freePhotoPrintedNum");
    }

    public static int getRemainReprintCount() {
        return info().optInt("remainReprintCount");
    }

    public static int orderCountInFpSystem() {
        return info().optInt("orderCount");
    }

    public static int getEmailStatus() {
        return info().optInt("emailStatus");
    }

    public static boolean isReturningUser() {
        // Without a returningUser flag from the server, having a last order number decides it.
        return info().optBoolean("returningUser", !TextUtils.isEmpty(getLastOrderNo()));
    }

    public static boolean isPasskeyExist() {
        return info().optBoolean("passkeyExist");
    }

    public static boolean isPasswordExist() {
        // Missing flags default to true here and in the next two getters, unlike most flags in
        // this class.
        return info().optBoolean("passwordExist", true);
    }

    public static boolean isUpdateButtonEnable() {
        return info().optBoolean("updateButtonEnable", true);
    }

    public static boolean isVerifyEmailValid() {
        return info().optBoolean("verifyEmailValid", true);
    }

    // payment on file; "" when the account has none (the payment pages read it as a string)
    public static String getCCNumber() {
        // Never null: an account without a card gives "".
        String number = str("ccNumber");
        return number == null ? "" : number;
    }

    public static String getCCCountry() {
        return str("ccCountry");
    }

    public static String getCardType() {
        return str("cardType");
    }

    public static String getBillingZipCode() {
        return str("billingZipCode");
    }

    public static String getRechargeAgreementId() {
        return str("rechargeAgreementId");
    }

    public static boolean isShowPayment() {
        // Any stored card number, whatever its content, shows the payment entry.
        return !TextUtils.isEmpty(getCCNumber());
    }

    public static boolean isTestCC() {
        return info().optBoolean("isTestCC");
    }

    public static boolean getRememberForUser() {
        return info().optBoolean("rememberForUser");
    }

    public static boolean getRememberSwitchValue() {
        // Defaults to on when the server sends nothing.
        return info().optBoolean("rememberSwitch", true);
    }

    public static void setIsELVChargeback(boolean value) {
        // Held in memory only and reset by logout.
        isELVChargeback = value;
    }

    public static boolean isELVChargeback() {
        return isELVChargeback;
    }

    public static void set3dsAdditionalInfo(JSONObject json) {
        threeDsAdditionalInfo = json;
    }

    public static JSONObject get_3dsAdditionalInfo() {
        return threeDsAdditionalInfo;
    }

    public static void setBillingAddress(JSONObject json) {
        billingAddress = json;
    }

    public static JSONObject getBillingAddress() {
        return billingAddress;
    }

    public static void set_3dsVerifyCard(JSONObject json) {
        threeDsVerifyCard = json;
    }

    public static JSONObject get_3dsVerifyCard() {
        return threeDsVerifyCard;
    }

    // address
    public static AddressBookHelper getAddressBook() {
        return addressBook;
    }

    public static boolean hasAddress() {
        // Depends on AddressBookHelper's static current address, not on the addressBook field.
        return AddressBookHelper.getCurrentAddress() != null;
    }

    /** Hands the customer's name and email to the shipping address screens. */
    public static void setAddressUserInfo() {
        // A new configuration is built on every call, carrying the current name and email.
        ShippingAddressConfiguration.Builder builder = new ShippingAddressConfiguration.Builder();
        builder.setUserInfo(getAccountFirstName(), getAccountLastName(), getEmail());
        ShippingAddressManager.getInstance().setConfiguration(new ShippingAddressConfiguration(builder));
    }

    // what the customer has bought and may be offered
    private static boolean newTo(String app) {
        // With no boughtApps list, the customer counts as new to every app. ["pb","fc"] makes
        // isNewToPB false and isNewToPT true, and codes compare exactly.
        JSONArray bought = info().optJSONArray("boughtApps");
        if (bought == null) {
            return true;
        }
        for (int i = 0; i < bought.length(); i++) {
            if (app.equals(bought.optString(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUserBuyOnType(AppZoneDataHelper.EAppZoneType type) {
        // A null type counts as not bought.
        return type != null && !newTo(type.code);
    }

    public static boolean isNewToPB() {
        return newTo("pb");
    }

    public static boolean isNewToPT() {
        return newTo("pt");
    }

    public static boolean isNewToFpa() {
        return newTo("fpa");
    }

    public static boolean isNewToFC() {
        return newTo("fc");
    }

    public static boolean isNewToGift() {
        return newTo("fg");
    }

    public static boolean isNewToInkMyOrders() {
        return newTo("ink");
    }

    public static boolean showInkPo() {
        return info().optBoolean("showInkPo");
    }

    public static boolean shouldShowHolidayCard() {
        return info().optBoolean("showHolidayCard");
    }

    public static boolean hasPlacedHolidayCardOrderThisYear() {
        return info().optBoolean("holidayCardOrderedThisYear");
    }

    public static boolean hasMcPbFreeFreeMagnet() {
        return info().optBoolean("mcPbFreeMagnet");
    }

    public static boolean hasMcPtFreeFreeMagnet() {
        return info().optBoolean("mcPtFreeMagnet");
    }

    public static boolean isMyDealsFromDrawerEnabled() {
        return info().optBoolean("myDealsFromDrawer");
    }

    /** The variation the server rolled for an experiment; "A" (or none) is the baseline. */
    public static boolean isVariationBaseline(String experiment) {
        return isBaseline("variations", experiment);
    }

    public static boolean isPopUpVariationBaseline(String experiment) {
        return isBaseline("popupVariations", experiment);
    }

    private static boolean isBaseline(String group, String experiment) {
        JSONObject variations = info().optJSONObject(group);
        String value = variations != null ? variations.optString(experiment) : "";
        // A missing group, a missing experiment, "a" or "A" all count as baseline; any other
        // value, such as "B", does not.
        return TextUtils.isEmpty(value) || "A".equalsIgnoreCase(value);
    }

    public static JSONObject getHomeTabData(String tabKey) {
        JSONObject tabs = info().optJSONObject("homeTabs");
        // A null key or a missing tab gives null.
        return tabs != null && tabKey != null ? tabs.optJSONObject(tabKey) : null;
    }

    public static JSONObject getDrawerAppConfig() {
        return info().optJSONObject("drawerAppConfig");
    }

    /** Puts the free product item the account has earned, if any, at the top of the drawer. */
    public static void addFreePCUItemIfHave(ArrayList<DrawerItem> items) {
        JSONObject item = info().optJSONObject("freePcuItem");
        if (item != null && items != null) {
            // Inserted at position 0 and highlighted, so it leads the drawer list.
            DrawerItem drawerItem = DrawerItem.loadFromJson(item);
            drawerItem.highlighted = true;
            items.add(0, drawerItem);
        }
    }

    public static void loadSweepstakesDrawerInfo() {
        // Passes null when the account has no sweepstakes object.
        SweepstakesDrawerHelper.INSTANCE.updateJson(info().optJSONObject("sweepstakes"));
    }

    /** Starts a new cart when the stored cart id is one the server already closed as an order. */
    public static void checkDuplicatedCartID() {
        String orderedCartId = str("lastOrderCartId");
        com.alnoro.jallator.Cart cart = com.alnoro.jallator.Cart.getInstance();
        // Only an exact match of a non-empty id resets the cart, so an empty stored id never does.
        if (!TextUtils.isEmpty(orderedCartId) && orderedCartId.equals(cart.getCartId())) {
            cart.resetCart();
        }
    }

    /** Marks the account entry of the drawer as seen; returns whether it had been seen before. */
    public static boolean hasSeenDrawerAccount() {
        // Reads the flag before writing it, so the first call returns false and every later call
        // returns true.
        boolean seen = PersistData.instance().prefs.getBoolean(KEY_SEEN_DRAWER_ACCOUNT, false);
        PersistData.instance().putBoolean(KEY_SEEN_DRAWER_ACCOUNT, true);
        return seen;
    }

    public static boolean showDrawerAccountNotice() {
        // Only reads the flag, so asking does not count as having seen the entry.
        return !PersistData.instance().prefs.getBoolean(KEY_SEEN_DRAWER_ACCOUNT, false);
    }
}
