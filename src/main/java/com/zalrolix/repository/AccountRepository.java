/*
 * Keeps the signed-in account in memory and its session key and login hash in PersistData
 * preferences. setUserInfo is the single write path: it builds a MyDealsAccount, may save
 * auto-login data through BlockStoreManager, persists both strings and may start a deals fetch,
 * while logout drops the account and the stored keys. hasLogin reads the persisted session key,
 * but isReady and isReturningUser read the in-memory account, so after a restart the session can
 * remain while the account stays null until setUserInfo runs again.
 */
package com.zalrolix.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginInfo;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.zalrolix.MyDealsAccount;
import com.zalrolix.fp.commonbusiness.blockstore.BlockStoreManager;
import com.zalrolix.repository.model.AccountParams;

public class AccountRepository {
    private MyDealsAccount account;
    /**
     * Preference keys shared by the getters, setUserInfo and logout; renaming one orphans values
     * already stored under the old key.
     */
    private final String KEY_LOGIN_SESSION_KEY = "login_session";
    private final String KEY_LOGIN_HASH_KEY = "login_hash";
    private AccountRepository() {

    }
    private static AccountRepository instance;

    /**
     * Lazily creates the single shared instance, rechecking inside the class lock so two threads
     * racing on the first call still get one object.
     */
    public static AccountRepository getInstance() {
        if (instance == null) {
            synchronized (AccountRepository.class) {
                if (instance == null) {
                    instance = new AccountRepository();
                }
            }
        }
        return instance;
    }
    /**
     * Packs the session key with country code, locale language, install id and app code from
     * AppInfo, tags it with a fixed login-type string, and hands it to BlockStoreManager.
     */
    private static void saveBlockInfo(String sessionKey) {
        AutoLoginInfo loginInfo = new AutoLoginInfo(null);
        loginInfo.setSessionkey(sessionKey);
        loginInfo.setCountry(AppInfo.getCountry().countryCode);
        loginInfo.setLanguage(AppInfo.getCountry().locale.getLanguage());
        loginInfo.setInstalledId(AppInfo.getInstallId());
        loginInfo.setFromApp(AppInfo.getAppName().code);
        loginInfo.setLoginType("AutoLogin.BLOCK_STORE");
        BlockStoreManager.saveAutoLoginInfo(loginInfo);
    }
    public MyDealsAccount getAccount() {
        return account;
    }

    @Nullable
    public String getAccountLastName() {
        // Returns the account's token field, or null when no account is held.
        return account != null ? account.token : null;
    }

    public String getAutoLoginHash() {
        return PersistData.instance().prefs.getString(KEY_LOGIN_HASH_KEY, null);
    }

    public String getSessionKey() {
        return PersistData.instance().prefs.getString(KEY_LOGIN_SESSION_KEY, null);
    }

    /**
     * True only when a non-empty session key is persisted; null and empty both count as logged
     * out.
     */
    public boolean hasLogin() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    public boolean isReady() {
        return account != null;
    }

    public boolean isReturningUser() {
        return account != null && account.active;
    }

    public void logout() {
        account = null;
        // Besides the session key and hash, also removes two menu model entries stored in
        // PersistData.
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove(KEY_LOGIN_SESSION_KEY);
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove(KEY_LOGIN_HASH_KEY);
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("key_mc_menu_model");
        com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("key_deals_menu_model");
    }

    public void setUserInfo(String sessionKey, String hash, String email, String accountId,String token, boolean active) {
        // Uses a freshly constructed AccountParams, so its default flags decide block saving and
        // the deals fetch.
        setUserInfo(sessionKey, hash, email, accountId, token, active, new AccountParams());
    }
    public void setUserInfo(String sessionKey, String hash, String email, String accountId,String token, boolean active, @NonNull AccountParams accountParams) {
        // AppInfo gets the session key and the new account is in place before any block save or
        // deals fetch runs. A null or empty sessionKey still reaches both putString calls but
        // skips the deals fetch.
        AppInfo.setSessionKey(sessionKey);
        account = new MyDealsAccount();
        account.email = email;
        account.token = token;
        account.accountId = accountId;
        account.active = active;
        if (accountParams.needSaveBlock) {
            saveBlockInfo(sessionKey);
        }
        PersistData.instance().putString(KEY_LOGIN_HASH_KEY, hash);
        PersistData.instance().putString(KEY_LOGIN_SESSION_KEY, sessionKey);
        // The null check is needed because a switch on a null enum throws NullPointerException;
        // only the seven listed app names fetch deals, and only when accountParams asks for it.
        if (!TextUtils.isEmpty(sessionKey) && AppInfo.getAppName() != null) {
            APP_NAME appName = AppInfo.getAppName();
            switch (appName) {
                case FPCards:
                case InkCards:
                case JallaTor:
                case PhotoBooks:
                case PhotoTitles:
                case CalendarApp:
                case PhotoArt:
                    if (accountParams.getMyDeals) {
                        MyDealsRepository.getInstance().getMyDealsListFromService();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
