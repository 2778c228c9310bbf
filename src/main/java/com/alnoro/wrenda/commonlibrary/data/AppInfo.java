/*
 * Holds process-wide static state for the running app: which product it is (appName), which
 * backend (serverKind), the country, per-app session keys, themes and listeners, and the current
 * activity. init stores the application and app name, then registers a lifecycle callback once.
 * That callback counts started activities to track foreground and background, notifies
 * AppStateChangeListeners, and schedules a Glide memory clear five seconds after the app goes to
 * background. The getters build URLs, client ids, version strings and upload method names from
 * appName, serverKind and Localize, and cache package info after the first successful lookup. The
 * per-app maps are keyed by appName at the time of the call, so init must run before session keys,
 * themes or listeners are set.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.sharedpreference.SecurePreferenceFactory;
import com.alnoro.wrenda.commonlibrary.tools.InstallReferrerUtil;
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.SaltBMP;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.fpie.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInfo {
    public static BaseApplication application;
    public static APP_NAME appName;
    public static SERVER_KIND serverKind;
    /**
     * country may change/read from different threads
     */
    public static volatile COUNTRY country;
    /**
     * Default names, which setSecurePreferenceName and setPreferenceName can replace before the
     * preferences are opened.
     */
    public static String securePreferenceName = "secure_purlerain_perferences";
    public static String preferenceName = "purlerain_perferences";
    public static boolean appUpgrade = false;
    /**
     * Milliseconds: setServerTimeStamp receives seconds and multiplies them by 1000.
     */
    public static long serverTimeStamp = 0;
    /**
     * Lazily filled by getVersionName or getAppFullVersion and shared by both, so the
     * PackageManager is queried only until one lookup succeeds.
     */
    public static PackageInfo packageInfo = null;

    public static LocaleManager localeManager;

    public static AppAddressInfoListener appAddressInfoListener;
    /**
     * Iterated by the lifecycle callback on every foreground or background transition. It accepts
     * duplicates, so a listener registered twice is notified twice.
     */
    public static final ArrayList<AppStateChangeListener> appStateChangeListeners = new ArrayList<>();
    public static boolean appBackground;
    /**
     * Set in onActivityResumed, so it normally refers to the activity most recently resumed.
     */
    public static Activity thisActivity;
    public static String thisActivityName;
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Keyed by the APP_NAME current when setAppInfoListener ran, so a listener set under one app
     * name is invisible after appName changes.
     */
    public static final HashMap<APP_NAME, AppInfoListener> appInfoListeners = new HashMap<>();
    public static final HashMap<APP_NAME, String> sessionKeys = new HashMap<>();
    /**
     * Keyed by the String code of the app name, unlike the other two maps, which use the enum
     * itself.
     */
    public static final HashMap<String, Integer> appThemes = new HashMap<>();

    public static String getAppFullVersion() {
        return getAppFullVersion(getRealAppName());
    }

    public static AppInfoListener getAppInfoListener() {
        return appInfoListeners.get(getRealAppName());
    }

    public static APP_NAME getAppName() {
        return appName;
    }

    public static int getAppTheme() {
        // getRealAppName() is dereferenced here, so calling this before init sets appName throws
        // NullPointerException. An app with no stored theme gets 0.
        String appKey = getRealAppName().code;
        Integer appTheme = appThemes.get(appKey);
        return appTheme != null ? appTheme : 0;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static String getClientId() {
        return getClientId(appName);
    }

    public static COUNTRY getCountry() {
        return country;
    }

    @Nullable
    public static ProductType getCurrentCartProductType() {
        // Returns null whenever no AppInfoListener is registered for the current app name.
        if (getAppInfoListener() != null) {
            return getAppInfoListener().getCurrentCartProductType2();
        }
        return null;
    }

    public static String getDebugMenuBranchUrl() {
        // Always resolves the LIVE URL, whatever serverKind currently holds.
        return ServerDevelopMode.getUrl(SERVER_KIND.LIVE);
    }

    @NonNull
    public static DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.getDeviceType();
    }

    public static String getFPAUploadUrl() {
        // Reads the field directly rather than getServerKind(), so an unset serverKind counts as
        // non-LIVE and falls through to getServerUrl(), which triggers the lazy server setup.
        if (SERVER_KIND.LIVE != serverKind) {
            return getServerUrl();
        }
        return Localize.isUS() || Localize.isCA() ? "https://upload.shop-us.example" : "https://upload.shop-uk.example";
    }

    public static String getHolidayCardServerUrl() {
        return ServerDevelopMode.getHolidayCardUrl(getServerKind());
    }

    public static String getInstallId() {
        return InstallIDHelper.getInstalledId();
    }

    public static String getInstallerPackageName() {
        // Any exception from the lookup is swallowed and the method returns null.
        final PackageManager packageManager = getApplication().getPackageManager();
        try {
            return packageManager.getInstallerPackageName(getApplication().getPackageName());
        } catch (Exception e) {
        }
        return null;
    }

    public static LocaleManager getLocaleManager() {
        return AppInfo.localeManager;
    }

    public static String getPBInFPVersionName() {
        return getResource().getString(R.string.pb_app_version);
    }

    public static PackageInfo getPackageInfo() {
        PackageManager manager = getApplication().getPackageManager();
        try {
            // A NameNotFoundException is logged and null is returned, which getVersionName turns
            // into "".
            return manager.getPackageInfo(getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.logException("exception:", e);
        }
        return null;
    }

    public static String getPreferenceName() {
        return preferenceName;
    }

    /**
     * @return real app name defined in AppInfo
     */
    public static APP_NAME getRealAppName() {
        return getAppName();
    }

    public static Resources getResource() {
        return getApplication().getResources();
    }

    public static String getSecurePreferenceName() {
        return securePreferenceName;
    }

    public static SERVER_KIND getServerKind() {
        // On first access, ServerDevelopMode.setServerInfo() is asked to initialise the server
        // settings. The field is then returned as it stands.
        if (serverKind == null) {
            ServerDevelopMode.setServerInfo();
        }
        return serverKind;
    }

    public static long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public static String getServerUrl() {
        return ServerDevelopMode.getUrl(getServerKind());
    }

    /** replace session key when sessionKey2 is not empty, make sure use one value everywhere */
    public static String getSessionKey() {
        // The stored key for the current app wins. Only when it is null or empty does the value
        // come from the listener's getSessionKey2(), which may also be null.
        String sessionKey = sessionKeys.get(getRealAppName());
        if (TextUtils.isEmpty(sessionKey) && getAppInfoListener() != null) {
            sessionKey = getAppInfoListener().getSessionKey2();
        }
        // Only whether a key exists is logged, never its value.
        Log.v("SessionKey", "AppInfo SessionKey: " + (TextUtils.isEmpty(sessionKey) ? "empty" : "present"));
        return sessionKey;
    }

    public static String getSignKey() {
        SaltBMP slt = SaltBMP.getInstance();
        // A new raw-resource stream is opened on every call and handed to the SaltBMP singleton to
        // extract the salt.
        InputStream is = application.getResources().openRawResource(R.raw.slt);
        return slt.getSalt(is);
    }

    public static Activity getThisActivity() {
        return thisActivity;
    }

    public static String getThisActivityName() {
        return thisActivityName;
    }

    public static String getUCDIPSUrl() {
        return ServerDevelopMode.getUCDIPSUrl(getServerKind());
    }

    public static String getUploadMethod(boolean isLocalUpload, ApiClient.SourceType sourceType) {
        if (isLocalUpload) {
            // The cases are SourceType ordinals, so reordering that enum changes which local
            // method name is returned. Ordinal 3 gives "upload.local", 4 gives the
            // background-removal method, and any other local source gives "prints.upload.local".
            switch (sourceType.ordinal()) {
                case 3:
                    return "upload.local";
                case 4:
                    return "slazzer.remove_image_background_with_binary_v2";
                default:
                    return "prints.upload.local";
            }
        }
        // Remote uploads only distinguish the old holiday-card API from everything else.
        return sourceType == ApiClient.SourceType.OldAPI_HolidayCard ? "upload.remote" : "prints.upload.remote";

    }

    public static String getUploadUrl(boolean isLocalUpload) {
        String url;
        if (isLocalUpload) {
            // Local uploads always go to the holiday-card server, whatever the server kind or app.
            url = getHolidayCardServerUrl();
        } else if (SERVER_KIND.LIVE != serverKind) {
            url = getServerUrl();
        } else {
            url = getServerUrl();
            // On LIVE, PhotoArt keeps the regular server URL, CalendarApp has its own upload host,
            // and every other app picks a host by whether Localize reports the US or Canada.
            if (getAppName() != APP_NAME.PhotoArt) {
                if (getAppName() == APP_NAME.CalendarApp) {
                    url = "https://upload.datebook.example";
                } else {
                    url = Localize.isUS() || Localize.isCA() ? "https://upload.shop-us.example" : "https://upload.shop-uk.example";
                }
            }
        }
        // File.separator is "/" on Android. A base that already ends in a slash gets "api/", and
        // any other base gets "/api/", so the result always ends in a single slash followed by
        // "api/".
        if (url.endsWith(File.separator)) {
            return url + "api/";
        }

        return url + "/api/";
    }

    public static String getUserAgent() {
        // If package info is unavailable, the version is "" and the agent ends with the bare
        // slash.
        return "SNAPSHOP Android/" + getVersionName();
    }

    public static String getVersionName() {
        // A null cache is retried on every call, so a failed lookup is attempted again later.
        if (packageInfo == null) {
            packageInfo = getPackageInfo();
        }
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    public static void init(BaseApplication application, APP_NAME appName) {
        // AppDataStore is initialised with the application before the static reference is stored.
        // appName is assigned before the callbacks, which read getRealAppName() indirectly through
        // the listeners.
        AppDataStore.init(application);
        setApplication(application);
        AppInfo.appName = appName;

        // Guarded so that repeated init calls update appName but never register a second callback,
        // which would double-count activities.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // new Handler() binds to the calling thread's Looper, so init must run on a thread
                // that has one (normally the main thread), and the delayed Glide clear runs there.
                private Handler handler = new Handler();
                private Runnable hideRunnable = new GlideMemoryClearTask();
                private String lastActivityName;
                // Number of activities between onStart and onStop. Android starts the next
                // activity before stopping the previous one, so moving from A to B goes 1, 2, 1
                // and never hits 0, and no background event fires.
                private int activityCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    String name = activity.getClass().getSimpleName();
                    // The name and activity are only replaced when the class differs from the last
                    // paused one. onActivityResumed still updates thisActivity unconditionally.
                    if (!name.equals(lastActivityName)) {
                        AppInfo.thisActivityName = name;
                        AppInfo.thisActivity = activity;
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // The change from 0 to 1 marks the return to foreground. Listeners must not
                    // register or unregister inside the callback, because the ArrayList iteration
                    // would throw ConcurrentModificationException.
                    activityCount++;
                    if (activityCount == 1) {
                        appBackground = false;
                        if (!appStateChangeListeners.isEmpty()) {
                            for (AppStateChangeListener appStateChangeListener : appStateChangeListeners) {
                                appStateChangeListener.onAppForeground();
                            }
                        }
                        // Cancels a Glide clear still pending from a background period shorter
                        // than five seconds.
                        handler.removeCallbacks(hideRunnable);
                    }
                    String name = activity.getClass().getSimpleName();
                    if (!name.equals(lastActivityName)) {
                        AppInfo.thisActivityName = name;
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Runs for every resumed activity, so this reference follows the visible
                    // activity even when onActivityCreated skipped the update.
                    AppInfo.thisActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Records the outgoing activity's class name, which the create and start
                    // callbacks compare against.
                    lastActivityName = activity.getClass().getSimpleName();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The change from 1 to 0 means no activity is visible: background is flagged,
                    // listeners are told, and the delayed cache clear is scheduled.
                    activityCount--;
                    if (activityCount == 0) {
                        appBackground = true;
                        if (!appStateChangeListeners.isEmpty()) {
                            for (AppStateChangeListener appStateChangeListener : appStateChangeListeners) {
                                appStateChangeListener.onAppBackground();
                            }
                        }
                        // clear Glide's memory cache 5 seconds after the app goes to background
                        handler.postDelayed(hideRunnable, 5000);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        resetCurrentLanguageResources();

        EmojiUtil.init(application);
        InstallReferrerUtil.tryUpdateReferrerInfo(null);
    }

    public static boolean isAppBackground() {
        return appBackground;
    }

    public static boolean isAppUpgrade() {
        return appUpgrade;
    }

    public static boolean isApplyGoogleEncryptedSharedPref() {
        return true;
    }

    public static boolean isFPApp() {
        // The groups overlap. PhotoBooks is both an FP app and the PB app, and GA and STI belong
        // to the SA, SA-web and web groups.
        return appName == APP_NAME.PhotoTitles ||
                appName == APP_NAME.CalendarApp ||
                appName == APP_NAME.PhotoArt ||
                appName == APP_NAME.PhotoBooks ||
                appName == APP_NAME.JallaTor ||
                appName == APP_NAME.EasyTitle;
    }

    public static boolean isGIA() {
        return appName == APP_NAME.GA;
    }

    public static boolean isPBApp() {
        return appName == APP_NAME.PhotoBooks;
    }

    public static boolean isPCA() {
        return appName == APP_NAME.PCApp;
    }

    public static boolean isSAApp() {
        // CW counts as SA and web, but isSAWebApp leaves it out.
        return appName == APP_NAME.Gifts ||
                appName == APP_NAME.FPCards ||
                appName == APP_NAME.InkCards ||
                appName == APP_NAME.Postagram ||
                appName == APP_NAME.PCApp ||
                appName == APP_NAME.GA ||
                appName == APP_NAME.CW ||
                appName == APP_NAME.STI;
    }

    public static boolean isSAMonthlyApp() {
        return appName == APP_NAME.Gifts;
    }

    public static boolean isSAWebApp() {
        return appName == APP_NAME.PCApp ||
                appName == APP_NAME.GA ||
                appName == APP_NAME.STI;
    }

    public static boolean isSTA() {
        return appName == APP_NAME.STI;
    }

    public static boolean isStage() {
        return SERVER_KIND.isStage(getServerUrl());
    }

    public static boolean isUploadMethod(String methodName) {
        // Contains exactly the five names getUploadMethod can return, so both must be edited
        // together.
        List<String> methodList = new ArrayList<>();
        methodList.add("upload.local");
        methodList.add("slazzer.remove_image_background_with_binary_v2");
        methodList.add("prints.upload.local");
        methodList.add("upload.remote");
        methodList.add("prints.upload.remote");
        return methodList.contains(methodName);
    }

    public static boolean isWebApp() {
        return appName == APP_NAME.PCApp ||
                appName == APP_NAME.GA ||
                appName == APP_NAME.CW ||
                appName == APP_NAME.STI;
    }

    public static void registerAppStateChangeListener(AppStateChangeListener listener) {
        // Nothing blocks duplicates. unregisterAppStateChangeListener removes one occurrence per
        // call.
        appStateChangeListeners.add(listener);
    }

    public static void removeAutoLoginCustomerId() {
        // Does nothing before init has stored the application.
        if (getApplication() == null) {
            return;
        }
        SecurePreferenceFactory.getAutoLoginInfo().remove("customer_base_id");
    }

    public static void resetCurrentLanguageResources() {
    }

    public static void setAppAddressInfoListener(AppAddressInfoListener listener) {
        appAddressInfoListener = listener;
    }

    public static void setAppInfoListener(AppInfoListener listener) {
        // Stored under the current app name. Before init, that key is null and later lookups by
        // the real app name miss it.
        appInfoListeners.put(getRealAppName(), listener);
    }

    public static void setAppTheme(@StyleRes int themeResId) {
        String appKey = getRealAppName().code;
        appThemes.put(appKey, themeResId);
    }

    public static void setAppUpgrade(boolean appUpgrade) {
        AppInfo.appUpgrade = appUpgrade;
    }

    public static void setApplication(BaseApplication application) {
        AppInfo.application = application;
    }

    public static void setAutoLoginCustomerId(String customerId) {
        // An empty id is ignored rather than clearing the stored one, and
        // removeAutoLoginCustomerId is the only way to delete it.
        if (TextUtils.isEmpty(customerId) || getApplication() == null) {
            return;
        }
        SecurePreferences autoLoginInfo = SecurePreferenceFactory.getAutoLoginInfo();
        // The store is written only when the id differs from what it already holds.
        if (!customerId.equals(autoLoginInfo.getString("customer_base_id", ""))) {
            autoLoginInfo.putString("customer_base_id", customerId);
        }
    }

    public static void setCountry(COUNTRY form) {
        // volatile so that reads on other threads see the new country.
        country = form;
        resetCurrentLanguageResources();
    }

    public static void setIsSecurePreferenceUseRc4(boolean rc4) {
    }

    public static void setLocaleManager(LocaleManager localeManager) {
        AppInfo.localeManager = localeManager;
    }

    public static void setPreferenceName(String preferenceName) {
        AppInfo.preferenceName = preferenceName;
    }

    public static void setSecurePreferenceName(String securePreferenceName) {
        AppInfo.securePreferenceName = securePreferenceName;
    }

    public static void setServerKind(SERVER_KIND serverKind) {
        AppInfo.serverKind = serverKind;
    }

    public static void setServerTimeStamp(long timeStamp) {
        // A zero timestamp is ignored and the previous value kept. For example, 1500 seconds is
        // stored as 1500000 ms.
        if (timeStamp != 0) {
            serverTimeStamp = timeStamp * 1000;
        }
    }

    /**
     * Save seesion key, use real app name
     */
    public static void setSessionKey(String sessionKey) {
        // Overwrites any key stored for the same app. A null or empty value makes getSessionKey
        // fall back to the listener.
        sessionKeys.put(getRealAppName(), sessionKey);
    }

    public static void unregisterAppStateChangeListener(AppStateChangeListener listener) {
        appStateChangeListeners.remove(listener);
    }

    /**
     * Returns "" when package info is unavailable. Otherwise it joins version name and version
     * code: "5.2" with code 120 gives "5.2.120". PhotoBooks inside JallaTor uses the
     * pb_app_version string as the name.
     */
    public static String getAppFullVersion(APP_NAME appName) {
        // Shares the packageInfo cache and the empty-string fallback with getVersionName.
        if (packageInfo == null) {
            packageInfo = getPackageInfo();
        }
        if (packageInfo == null) {
            return "";
        }
        String versionName = ApiClient.isApiPBInFP(appName) ? getPBInFPVersionName() : packageInfo.versionName;
        return versionName + "." + packageInfo.versionCode;
    }

    /**
     * JallaTor and PhotoArt use the country as returned, while PhotoBooks, EasyTitle and
     * PhotoTitles upper-case it. For example, PhotoBooks with "us" and "5.2" gives
     * "Android-PBUS-5.2". CW shares the GIA prefix, and unlisted apps get "".
     */
    public static String getClientId(APP_NAME app_name) {
        if (app_name == APP_NAME.JallaTor) {
            return "Android-FP" + Localize.getCountry() + "-" + getVersionName();
        } else if (app_name == APP_NAME.PhotoBooks) {
            if (APP_NAME.JallaTor == getAppName()) {
                // PhotoBooks hosted inside JallaTor reports the embedded book version, not the
                // host's.
                return "Android-PB" + Localize.getCountry().toUpperCase() + "-" + getPBInFPVersionName();
            }
            return "Android-PB" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (app_name == APP_NAME.EasyTitle) {
            return "Android-ET" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (app_name == APP_NAME.PhotoTitles) {
            return "Android-PT" + Localize.getCountry().toUpperCase() + "-" + getVersionName();
        } else if (app_name == APP_NAME.FPCards) {
            return "Android-FCUK-" + getVersionName();
        } else if (app_name == APP_NAME.InkCards) {
            return "Android-INK-" + getVersionName();
        } else if (app_name == APP_NAME.Postagram) {
            return "Android-PG-" + getVersionName();
        } else if (app_name == APP_NAME.Gifts) {
            return "Android-FPG-" + getVersionName();
        } else if (app_name == APP_NAME.CalendarApp) {
            return "Android-GC-" + getVersionName();
        } else if (app_name == APP_NAME.PCApp) {
            return "Android-PCAPP-" + getVersionName();
        } else if (app_name == APP_NAME.GA) {
            return "Android-GIA-" + getVersionName();
        } else if (app_name == APP_NAME.CW) {
            return "Android-GIA-" + getVersionName();
        } else if (app_name == APP_NAME.STI) {
            return "Android-STA-" + getVersionName();
        } else if (app_name == APP_NAME.PhotoArt) {
            return "Android-FPA" + Localize.getCountry() + "-" + getVersionName();
        } else {
            return "";
        }
    }

    /**
     * Resolves the URL for an explicit app and source type, still using the lazily initialised
     * server kind.
     */
    public static String getServerUrl(APP_NAME app, ApiClient.SourceType sourceType) {
        return ServerDevelopMode.getUrl(app, getServerKind(), sourceType);
    }

    public enum ProductType {MyDeals, Prints}

    public interface AppAddressInfoListener {
    }

    /**
     * Per-app callbacks held in appInfoListeners. Only getCurrentCartProductType2 and
     * getSessionKey2 must be implemented, and the rest have defaults.
     */
    public interface AppInfoListener {
        ProductType getCurrentCartProductType2();

        @Nullable
        String getSessionKey2();

        @Nullable
        default String getExtraInfo() {
            return null;
        }

        /** The signed-in customer's base id, as auto login stored it; null when none. */
        @Nullable
        default String getCustomerBaseId() {
            return SecurePreferenceFactory.getAutoLoginInfo().getString("customer_base_id", null);
        }

        default boolean onPcuEvent(Activity activity, String appPage) {
            return false;
        }

        default void onNavigationEvent(int navigationEventType, String extra, Activity activity){

        }
    }

    public interface AppStateChangeListener {
        void onAppForeground();

        void onAppBackground();

    }
}
