/*
 * Holds auto-login data (session key, installed id, country, language, login type, source app)
 * read from another installed app. invoke(Context) queries that app's content provider using the
 * package of the MatchedPackageInfo given to the constructor. With the no-argument constructor
 * that field is null, so invoke fails inside its try, logs, and returns the object unchanged. A
 * static helper clears the old plain preferences file on an io thread. The key constants name the
 * provider columns and the preference files.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

// 后台自动登录的信息
public class AutoLoginInfo {
    public static final long ASYNC_TASK_DELAY = 1000L;

    public static final String SECURE_PREF_AUTOLOGIN = "secure_pref_autologin";
    /**
     * Name of the preferences file that clearOldAutoLoginInfo empties.
     */
    public static final String PREF_AUTOLOGIN = "pref_autologin";

    // Keys
    public static final String sKEY_AUTO_LOGIN_SESSION_KEY = "autologin_sessionkey";
    public static final String sKEY_EMAIL_BASE64 = "email";

    public static final String sKEY_ENCRYPT_CUSTOMER_BASE_ID = "5b5e33b8a5cf14df75b32409a294db9884085919";
    public static final String sKEY_CUSTOMER_BASE_ID = "customer_base_id";
    public static final String sKEY_ENCRYPT_AUTO_LOGIN_HASH = "5f114b720c4c5d1613505466df37f81ddf0b0c57";
    public static final String sKEY_AUTO_LOGIN_HASH = "autologin_hash";

    public static final String sKEY_CLIENT_ID = "client_id";
    public static final String sKEY_COUNTRY = "country";
    /**
     * The cursor lookup uses this exact spelling, so the provider's column name must match it.
     */
    public static final String sKEY_LANGUAGE = "launguage";

    /**
     * Supplies, through its context, the package name that forms the provider authority in invoke.
     */
    private MatchedPackageInfo matchedPackageInfo;

    private String sessionkey;
    private String country;
    private String language;
    private String loginType;
    private String installedId;
    /**
     * loginType and fromApp are set only through their setters; invoke never fills them.
     */
    private String fromApp;

    public AutoLoginInfo() {
    }

    public AutoLoginInfo(MatchedPackageInfo matchedPackageInfo) {
        this.matchedPackageInfo = matchedPackageInfo;
    }

    // Clears the old auto-login preferences off the main thread
    public static void clearOldAutoLoginInfo() {
        // Clearing runs on the io scheduler, and errors are only printed.
        Observable.fromRunnable(() -> AppInfo.getApplication().getSharedPreferences(PREF_AUTOLOGIN, Context.MODE_PRIVATE).edit().clear().apply())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, Throwable::printStackTrace, () -> {
                });
    }

    /** The end of clearing the old auto-login preferences: it is logged. */
    public static void onComplete() {
        Log.i("AutoLogin", "old auto-login info cleared");
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    // Reads the login data shared by the matched app through its content provider
    public AutoLoginInfo invoke(Context ctx) {
        ContentResolver mContentResolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            // The authority is the matched app's package name, and the path asks for row 0 of
            // user_info.
            Uri userInfoUri = Uri.parse("content://" + matchedPackageInfo.context.getPackageName() + "/user_info/0");
            // A null projection asks for all columns; no selection is given.
            cursor = mContentResolver.query(userInfoUri, null, null, new String[0], null);
            // Logs whether the provider returned a cursor at all.
            Log.i("AutoLogin", (cursor == null) + " cursor == null ");
            // Only the first row is read. The count check skips moveToFirst on an empty result.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Log.i("AutoLogin", "moveToFirst");
                // getColumnIndex returns -1 for an absent column, so each field below is set only
                // when the provider offers that column.
                final int columnSessionkeyIndex = cursor.getColumnIndex(AutoLoginInfo.sKEY_AUTO_LOGIN_SESSION_KEY);
                final int columnInstalledIndex = cursor.getColumnIndex(AutoLoginInfo.sKEY_CLIENT_ID);
                final int columnCountryIndex = cursor.getColumnIndex(AutoLoginInfo.sKEY_COUNTRY);
                final int columnLanguageIndex = cursor.getColumnIndex(AutoLoginInfo.sKEY_LANGUAGE);

                // Fields whose column is absent keep their earlier values, so calling invoke again
                // overwrites only the columns present.
                if (columnSessionkeyIndex >= 0) {
                    // A matching user was found.
                    sessionkey = cursor.getString(columnSessionkeyIndex);
                }

                if (columnInstalledIndex >= 0) {
                    // A matching user was found.
                    installedId = cursor.getString(columnInstalledIndex);
                }

                if (columnCountryIndex >= 0) {
                    country = cursor.getString(columnCountryIndex);
                }

                if (columnLanguageIndex >= 0) {
                    language = cursor.getString(columnLanguageIndex);
                }
            }
            // Returns this whether or not a row was found; callers tell success apart by
            // inspecting the fields.
            return this;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            // Runs on every path, including after an exception, so the cursor is closed once.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query or a read threw.
        return this;
    }

    public String getInstalledId() {
        return installedId;
    }

    public void setInstalledId(String installedId) {
        this.installedId = installedId;
    }

    @NonNull
    @Override
    public String toString() {
        // matchedPackageInfo is left out of the text; every other field is printed, null ones as
        // "null".
        return "AutoLoginInfo{" +
                "installedId='" + installedId + '\'' +
                ", sessionkey='" + sessionkey + '\'' +
                ", country='" + country + '\'' +
                ", language='" + language + '\'' +
                ", fromApp='" + fromApp + '\'' +
                ", loginType='" + loginType + '\'' +
                '}';
    }

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }
}
