/*
 * Reports installs, purchases and registrations to the AppsFlyer SDK through its shared singleton.
 * initialize configures link domains, the customer user id, consent and the deep-link helper, and
 * then starts the SDK. Purchase events go through logEventOnce, which uses the static loggedEvents
 * map so that an event name is sent only once for the same order id. trackPurchase and
 * trackRegistration catch every exception and log it, so tracking failures never reach the caller.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.TrackEvent;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.AppsFlyerCallBack;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.AppsFlyerLinkHelper;

import java.math.BigDecimal;
import java.util.HashMap;

public class AppsFlyerManager {

    /**
     * Maps each event name to the order id it was last logged for. Only the most recent order per
     * event is remembered, so after order A, then B, then A again, A is logged a second time.
     */
    public static final HashMap<String, String> loggedEvents = new HashMap<String, String>();

    public static void logEventOnce(String orderId, BaseApplication application, String eventName, HashMap eventValues) {
        // When eventName is already in the map, orderId must be non-null, because equals is called
        // on it. On the first call for a name, the event is always sent.
        if (loggedEvents.containsKey(eventName) && orderId.equals(loggedEvents.get(eventName))) {
            return;
        }

        AppsFlyerLib.getInstance().logEvent(application, eventName, eventValues);
        loggedEvents.put(eventName, orderId);
    }

    public static String getAppsFlyerId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * The configuration calls come before start so that the domain, resolve URLs, user id, consent
     * and deep-link callback are in place when the SDK session begins.
     */
    public static void initialize(String devKey, String customDomain, String[] resolveURLs, @NonNull AppsFlyerCallBack listener, Context context) {
        AppsFlyerLib.getInstance().setOneLinkCustomDomain(customDomain);
        AppsFlyerLib.getInstance().setResolveDeepLinkURLs(resolveURLs);
        // No conversion listener is passed here; registerConversionListener attaches one
        // separately.
        AppsFlyerLib.getInstance().init(devKey, null, context);
        AppsFlyerLib.getInstance().setCustomerUserId(InstallIDHelper.getInstalledId());

        AppsFlyerConsent consent = AppsFlyerConsent.forGDPRUser(true, true);
        AppsFlyerLib.getInstance().setConsentData(consent);

        AppsFlyerLinkHelper.init(listener);

        AppsFlyerLib.getInstance().start(context);
        Log.i("AppsFlyerManager", "initialize");
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        AppsFlyerLib.getInstance().registerConversionListener(context, listener);
    }

    /**
     * @param orderId    订单id
     */
    public static void trackPurchase(float firstPrice, boolean isFirstPurchase, boolean isPaidFirstPurchase, String orderId, float taxAmount, float shippingAmount) {
        try {
            // price is raised to at least 0.01 for the reported revenue, while revenue keeps the
            // raw firstPrice for the paid checks. For example, firstPrice 0 reports af_revenue
            // 0.01 but skips both paid events.
            float price = Math.max(0.01f, firstPrice);
            BaseApplication application = AppInfo.getApplication();
            BigDecimal revenue = new BigDecimal(String.valueOf(firstPrice));
            String currency = Localize.getCurrencyCode();
            HashMap<String, Object> eventValues = new HashMap<>();

            eventValues.put("af_currency", currency);
            eventValues.put("af_revenue", price);
            eventValues.put("af_order_id", orderId);
            eventValues.put("tax", taxAmount);
            eventValues.put("shipping", shippingAmount);
            eventValues.put("event_id", orderId);
            eventValues.put("first_purchase", isFirstPurchase);

            // The same eventValues map is reused for every event below, so all of them carry
            // identical parameters.
            logEventOnce(orderId, application, "af_purchase", eventValues);
            // paid_order_first_purchase
            if (isFirstPurchase && Float.compare(revenue.floatValue(), 0.01f) >= 0) {
                logEventOnce(orderId, application, "paid_order_first_purchase", eventValues);
            }

            // Exactly one of first_purchase or return_purchase is attempted per call, depending on
            // isFirstPurchase.
            if (isFirstPurchase) {
                logEventOnce(orderId, application, "first_purchase", eventValues);
            } else {
                logEventOnce(orderId, application, "return_purchase", eventValues);
            }

            // first_purchase_global
            if (isPaidFirstPurchase) {
                logEventOnce(orderId, application, "first_purchase_global",
                        eventValues);
                if (Float.compare(revenue.floatValue(), 0.01f) >= 0) {
                    logEventOnce(orderId, application, "first_purchase_paid_global",
                            eventValues);
                }
            }
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }

    /**
     * Unlike purchases, registration is not deduplicated, so each call logs a new
     * af_complete_registration event.
     */
    public static void trackRegistration(@NonNull TrackEvent.LoginType method, String orderId) {
        try {
            HashMap<String, Object> eventValue = new HashMap<>();
            eventValue.put("event_id", orderId);
            eventValue.put("af_registration_method", method.label);
            AppsFlyerLib.getInstance().logEvent(AppInfo.getApplication(), "af_complete_registration", eventValue);
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
    }
}
