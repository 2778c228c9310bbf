/*
 * Guards TikTok event reporting behind a one-time initialization. initialize checks a remote
 * config switch, non-empty ids and that the SDK class is present, then sets the ready flag.
 * identify, logout and the track methods return silently until that flag is set, and each SDK call
 * is wrapped so a throwable is logged rather than thrown. Purchase events go through trackOnce,
 * which remembers the last order id sent per event name, so reporting the same order again does
 * not send it twice.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.zalrolix.config.AppConfigManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import org.json.JSONObject

object TikTokBusinessManager {
    private const val TAG = "TikTokBusinessManager"

    /**
     * Volatile so readers on other threads see the flag set inside the synchronized initialize.
     */
    @Volatile
    private var initialized = false

    /**
     * Computed once on first use; a missing SDK class yields false and a warning instead of an
     * error.
     */
    private val sdkAvailable: Lazy<Boolean> = lazy {
        try {
            Class.forName("com.tiktok.TikTokBusinessSdk")
            true
        } catch (e: ClassNotFoundException) {
            Log.w(TAG, "TikTok SDK is not available")
            false
        }
    }

    // last tracked order id per event name
    private val lastEventValues = ConcurrentHashMap<String, String?>()

    /**
     * Synchronized so concurrent callers cannot both pass the initialized check and initialize the
     * SDK twice.
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context, ttAppId: String, appId: String, accessToken: String) {
        if (AppConfigManager.getInstance().getConfiguration().clientTiktokEventDisable) {
            return
        }

        if (initialized) {
            return
        }
        if (ttAppId.isEmpty() || appId.isEmpty() || accessToken.isEmpty()) {
            return
        }

        if (!sdkAvailable.value) {
            return
        }

        // The flag is set only if the delegate returns without throwing, so a failed attempt can
        // be retried by a later call.
        try {
            TikTokBusinessDelegate.initialize(context, ttAppId, appId, accessToken)
            initialized = true
            Log.i(TAG, "initialize: ttAppId=$ttAppId appId=$appId")
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun identify(
        externalId: String,
        userName: String? = null,
        phone: String? = null,
        email: String? = null
    ) {
        if (!initialized || externalId.isEmpty()) {
            return
        }
        try {
            TikTokBusinessDelegate.identify(externalId, userName, phone, email)
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
    }

    @JvmStatic
    fun logout() {
        if (!initialized) {
            return
        }
        try {
            TikTokBusinessDelegate.logout()
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
    }

    /**
     * Tracking conversion
     *
     * @param grandTotal The grand total price of the order
     * @param isNewUser if the user is new
     * @param isFPSystemNewUser if the user is new to the FP system
     * @param orderId order id of the purchase
     * @param tax tax amount of the order
     * @param shipping shipping amount of the order
     */
    @JvmStatic
    fun trackPurchase(
        grandTotal: Float,
        isNewUser: Boolean,
        isFPSystemNewUser: Boolean,
        orderId: String,
        tax: Float,
        shipping: Float
    ) {
        if (!initialized) {
            return
        }
        try {
            // Floors the reported value at 0.01, so a free order with grandTotal 0 is sent as
            // 0.01, while the paid-only checks below still test the raw grandTotal.
            val value = max(0.01f, grandTotal)
            val props = JSONObject()
            props.put("currency", Localize.getCurrencyCode())
            props.put("value", value)
            props.put("content_id", orderId)
            props.put("quantity", 1)
            props.put("tax", tax)
            props.put("shipping", shipping)
            props.put("first_purchase", isNewUser)
            // Every event below shares the same props object and passes orderId as the category
            // argument.
            trackOnce(orderId, "Purchase", props)
            // new user pays
            if (isNewUser && grandTotal >= 0.01f) {
                trackOnce(orderId, "paid_order_first_purchase", props)
            }
            if (isNewUser) { // only for new user
                trackOnce(orderId, "first_purchase", props)
            } else {
                trackOnce(orderId, "return_purchase", props)
            }
            if (isFPSystemNewUser) { // only for FP system new user
                trackOnce(orderId, "first_purchase_global", props)
                if (grandTotal >= 0.01f) { // FP system new user pays
                    trackOnce(orderId, "first_purchase_paid_global", props)
                }
            }
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
    }

    /**
     * Deduplicates per event name against only the most recent order: orders A, B, A send Purchase
     * three times, while A, A send it once.
     */
    private fun trackOnce(orderId: String?, eventName: String, props: JSONObject) {
        if (lastEventValues.containsKey(eventName)) {
            val lastOrderId = lastEventValues.get(eventName)
            if (orderId == lastOrderId) {
                return
            }
        }
        try {
            TikTokBusinessDelegate.trackEvent(eventName, orderId, props)
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
        // The id is recorded even when the delegate threw, so a failed send for that order is not
        // retried.
        lastEventValues[eventName] = orderId
    }

    /**
     * Tracking registration
     */
    @JvmStatic
    fun trackRegistration(loginType: TrackEvent.LoginType, userId: String?) {
        if (!initialized) {
            return
        }
        try {
            val props = JSONObject()
            props.put("registration_method", loginType.label)
            try {
                // Registration is not deduplicated; userId is passed as the category, so a null or
                // empty id sends the event without one.
                TikTokBusinessDelegate.trackEvent("Registration", userId, props)
            } catch (throwable: Throwable) {
                LoggerUtil.logException(TAG, throwable)
            }
        } catch (throwable: Throwable) {
            LoggerUtil.logException(TAG, throwable)
        }
    }
}
