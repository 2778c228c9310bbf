/*
 * Sends Facebook app events for purchases and registrations and builds a cached JSON description
 * of the app and device. Purchase events are deduplicated through the static loggedEvents map,
 * which keeps one order id per event name; it is separate from the AppsFlyer map. getAppData reads
 * the ad-tracking flag held by GoogleAdidHelper and the install referrer saved in PersistData. The
 * tracking methods catch and log every exception.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.pm.PackageInfo;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class FacebookEventHelper {

    /**
     * Null until getAppData first assigns it; after that it is returned as is and never rebuilt.
     */
    public static JSONObject appData;
    public static final HashMap<String, String> loggedEvents = new HashMap<String, String>();

    /**
     * Skips the event only when it was last logged for this same orderId. orderId must be non-null
     * once the name is in the map, because equals is called on it.
     */
    public static void logEventOnce(String orderId, AppEventsLogger logger, String eventName, Bundle bundle) {
        if (loggedEvents.containsKey(eventName) && orderId.equals(loggedEvents.get(eventName))) {
            return;
        }

        logger.logEvent(eventName, bundle);
        loggedEvents.put(eventName, orderId);
    }

    /**
     * Builds the app and device data for Facebook app events; it is cached after the first call.
     **/
    public static JSONObject getAppData() {
        // appData is assigned before it is filled, so an exception partway through leaves a
        // partial object that later calls return unchanged. An exception before that assignment
        // leaves appData null, and the next call tries again.
        if (appData == null) {
            try {
                PackageInfo info = AppInfo.getPackageInfo();
                TimeZone timeZone = TimeZone.getDefault();
                DisplayMetrics metrics = AppInfo.getApplication().getResources().getDisplayMetrics();
                StatFs stat = new StatFs(AppInfo.getApplication().getFilesDir().getAbsolutePath());
                String packageName = AppInfo.getInstallerPackageName();

                appData = new JSONObject();
                // The flag is inverted from GoogleAdidHelper's limit setting, which stays false
                // until its fetch finishes. A call made earlier therefore caches true.
                appData.put("advertiser_tracking_enabled", GoogleAdidHelper.isIsLimitAdTracking() ? false : true);
                appData.put("application_tracking_enabled",
                        FacebookSdk.getLimitEventAndDataUsage(AppInfo.getApplication()) ? false : true);

                //extinfo
                JSONObject extinfo = new JSONObject();
                extinfo.put("extinfo_version", "a2");
                extinfo.put("app_package_name", info.packageName);
                // getLongVersionCode requires API level 28 or later.
                extinfo.put("short_version", info.getLongVersionCode());
                extinfo.put("long_version", info.versionName);
                extinfo.put("os_version", Build.VERSION.RELEASE);
                extinfo.put("device_model_name", Build.MODEL);
                extinfo.put("locale", Locale.getDefault().toString());
                extinfo.put("timezone_abbreviation", timeZone.getDisplayName(false, 0));
                extinfo.put("carrier", "");
                extinfo.put("screen_width", metrics.widthPixels);
                extinfo.put("screen_height", metrics.heightPixels);
                extinfo.put("screen_density", metrics.density);
                extinfo.put("cpu_cores", Runtime.getRuntime().availableProcessors());
                // Integer division by 1073741824 bytes truncates to whole GiB, so 63.9 GiB is
                // reported as 63 and anything under 1 GiB as 0.
                extinfo.put("external_storage_size_in_gb", stat.getTotalBytes() / (1024 * 1024 * 1024));
                extinfo.put("free_space_on_external_storage_in_gb", stat.getFreeBytes() / (1024 * 1024 * 1024));
                extinfo.put("device_timezone", timeZone.getID());
                appData.put("extinfo", extinfo);
                //extinfo

                InstallReferrerUtil referrerUtil = InstallReferrerUtil.INSTANCE;
                // A referrer that was never saved leaves the key out rather than storing null.
                String installReferrer = PersistData.instance().prefs.getString("installer_referrer", null);
                if (installReferrer != null) {
                    appData.put("install_referrer", installReferrer);
                }

                if (packageName != null) {
                    appData.put("installer_package", packageName);
                }

                String anon_id = AppEventsLogger.getAnonymousAppDeviceGUID(AppInfo.getApplication());
                if (anon_id != null) {
                    appData.put("anon_id", anon_id);
                }
            } catch (Exception exception) {

            }
        }
        return appData;
    }

    /**
     * @param orderId    订单id
     */
    public static void trackPurchase(float firstPrice, boolean isFirstPurchase, boolean isPaidFirstPurchase, String orderId, int numberOfItems) {

        try {
            // at least 0.01
            float price = Math.max(0.01f, firstPrice);
            // revenue is built from the raw firstPrice through its decimal text, so the paid
            // checks below use the unclamped price; a firstPrice of 0 sends amount 0.01 but skips
            // both paid events.
            BigDecimal revenue = new BigDecimal(String.valueOf(firstPrice));
            AppEventsLogger logger = AppEventsLogger.newLogger(AppInfo.getApplication());
            // One bundle is shared by all events in this call, including the purchase.
            Bundle bundle = new Bundle();
            bundle.putString("fb_order_id", orderId);
            bundle.putString("event_id", orderId);
            bundle.putInt("fb_num_items", numberOfItems);
            bundle.putInt("is_first_purchase", isFirstPurchase ? 1 : 0);
            bundle.putFloat("amount", price);

            //paid_order_first_purchase
            if (isFirstPurchase && Float.compare(revenue.floatValue(), 0.01f) >= 0) {
                // Each custom event is sent at most once per order id, so repeated calls for the
                // same order add nothing.
                logEventOnce(orderId, logger, "paid_order_first_purchase", bundle);
            }

            if (isFirstPurchase) {
                logEventOnce(orderId, logger, "first_purchase", bundle);
            } else {
                logEventOnce(orderId, logger, "return_purchase", bundle);
            }

            //first_purchase_global
            if (isPaidFirstPurchase) {
                logEventOnce(orderId, logger, "first_purchase_global", bundle);
                if (Float.compare(revenue.floatValue(), 0.01f) >= 0) {
                    logEventOnce(orderId, logger, "first_purchase_paid_global", bundle);
                }
            }

            //log fb_mobile_purchase once per order
            BigDecimal fbRevenue = new BigDecimal(price);
            // Currency.getInstance throws for an unrecognised code. The custom events above have
            // already been logged by then, but the purchase and flush are skipped.
            Currency currency = Currency.getInstance(Localize.getCurrencyCode());
            // Applies the same once-per-order rule as logEventOnce, keyed under
            // fb_mobile_purchase.
            if (!loggedEvents.containsKey("fb_mobile_purchase") || !orderId.equals(loggedEvents.get("fb_mobile_purchase"))) {
                logger.logPurchase(fbRevenue, currency, bundle);
                loggedEvents.put("fb_mobile_purchase", orderId);
            }

            //send event to server now
            logger.flush();
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }

    /**
     * Registration is not deduplicated; each call logs a new event.
     */
    public static void trackRegistration(@NonNull TrackEvent.LoginType method, String orderId) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(AppInfo.getApplication());
            Bundle bundle = new Bundle();

            bundle.putString("fb_registration_method", method.label);
            bundle.putString("fb_currency", Localize.getCurrencyCode());
            bundle.putString("event_id", orderId);
            logger.logEvent("fb_mobile_complete_registration", bundle);
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }
}
