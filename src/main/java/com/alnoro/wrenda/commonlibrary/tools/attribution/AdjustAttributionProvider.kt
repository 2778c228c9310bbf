/*
 * Wraps the Adjust SDK behind the AttributionProvider interface, gating every SDK call on a
 * volatile initialized flag that initialize sets and clear resets. initialize builds the config,
 * sends consent, starts the SDK and then asynchronously fills the cached adid and attribution
 * snapshot. handleDeeplink passes an incoming attribution link through the SDK resolver and hands
 * the caller a DeeplinkParams whose JSON payload merges link query parameters with that cached
 * snapshot. trackPurchase fans one order out into several token-specific events, each deduplicated
 * both locally per token and by an SDK deduplication id.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnDeeplinkResolvedListener
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeeplinkParams
import com.zalrolix.exp.floatToBigDecimal

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Adjust attribution provider implementation.
 *
 * - [initialize] configures and starts the Adjust SDK once.
 * - [handleDeeplink] skips URIs that are not attribution links and forwards the rest to
 *   [Adjust.processAndResolveDeeplink].
 * - [trackPurchase] sends the purchase events that apply to the order.
 * - [clear] / [setAnonymized] disable or re-enable the SDK.
 */
class AdjustAttributionProvider(
    private val appToken: String,
    private val tokens: AdjustEventTokens,
    /**
     * Hosts recognised as Adjust attribution links; blank entries are ignored.
     */
    private val trueLinkHosts: HashSet<String>,
    private val logLevel: LogLevel,
    /**
     * Set as Adjust's external device id and as the global `device_id` partner parameter.
     * Null or blank = don't set.
     */
    private val externalDeviceId: String?,
    /**
     * Sent as the global `amplitude_device_id` partner parameter. Null or blank = don't set.
     */
    private val amplitudeDeviceId: String?,
    /**
     * Push token passed to Adjust after initialization.
     */
    private val pushToken: String?,
    private val enabledSupplier: () -> Boolean,
    private val purchaseEnabledSupplier: () -> Boolean,
) : AttributionProvider {

    /**
     * Null until the SDK answers the getAdid request made by refreshAdid, so getDeviceId returns
     * null right after initialize and before any initialize.
     */
    @JvmField internal val adid = AtomicReference<String?>(null)

    /**
     * Replaced as a whole by cacheAttribution, so buildPayload always reads one complete snapshot
     * and never a half-updated map.
     */
    private val attributionFields = AtomicReference<Map<String, String>>(emptyMap())

    /**
     * Holds only the most recent order id per event token, so the local check catches an immediate
     * repeat of the same order but not an order sent again after a different one.
     */
    private val lastOrderIdsByToken = ConcurrentHashMap<String, String>()

    /**
     * Set only after Adjust.initSdk returns and cleared by clear; every SDK-touching method
     * returns early while it is false.
     */
    @Volatile
    private var initialized = false

    override val id: String = "adjust"

    /**
     * A blank appToken reports disabled whatever the supplier says, matching the early return in
     * initialize.
     */
    override val isEnabled: Boolean
        get() = appToken.isNotBlank() && enabledSupplier()

    override fun getDeviceId(): String? = adid.get()

    /**
     * Recomputed on each access, so blank host entries are dropped and duplicates collapse in the
     * returned set.
     */
    override val linkHosts: Set<String>
        get() = trueLinkHosts.filter { it.isNotBlank() }.toSet()

    override fun initialize(context: Context) {
        // Makes repeat calls no-ops; after clear resets the flag, a new call runs the whole setup
        // again.
        if (initialized) return
        if (appToken.isBlank()) {
            Log.i("AdjustAttrProvider", "skip initialize: empty appToken")
            return
        }

        // The environment is fixed to production here; no constructor argument changes it.
        val config = AdjustConfig(context.applicationContext, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION).apply {
            setLogLevel(this@AdjustAttributionProvider.logLevel)
            // The global partner parameters are added on the static Adjust object before initSdk,
            // alongside the config value, and blank ids are skipped rather than sent empty.
            this@AdjustAttributionProvider.externalDeviceId?.takeIf { it.isNotBlank() }?.let { attrDeviceId ->
                setExternalDeviceId(attrDeviceId)
                Adjust.addGlobalPartnerParameter("device_id", attrDeviceId)
            }
            amplitudeDeviceId?.takeIf { it.isNotBlank() }?.let {
                Adjust.addGlobalPartnerParameter("amplitude_device_id", it)
            }
            // Caps how many deduplication ids the SDK keeps; sendPurchaseEvent relies on these ids
            // for repeats older than the one tracked in lastOrderIdsByToken.
            setEventDeduplicationIdsMaxSize(100)
            // Later attribution changes reuse the same caching path as the one-off read in
            // refreshAttribution.
            setOnAttributionChangedListener(::cacheAttribution)
            // Logs deferred deeplinks; returning true lets the SDK open them.
            setOnDeferredDeeplinkResponseListener { uri ->
                uri?.let {
                    Log.i("AdjustAttrProvider", "onDeferredDeeplinkResponse fallback: uri=$it")
                }
                true
            }
        }

        // Failures inside are logged and swallowed, so a consent error does not stop the SDK from
        // starting.
        applyDataPrivacyConsent()

        Adjust.initSdk(config)
        // Must follow initSdk and precede refreshAdid and refreshAttribution, which both return
        // early while the flag is false.
        initialized = true

        refreshAdid()
        refreshAttribution()

        // A blank or null push token is skipped; setPushToken can supply one later once the SDK is
        // running.
        pushToken?.takeIf { it.isNotBlank() }?.let { token ->
            if (initialized) {
                Adjust.setPushToken(token, context.applicationContext)
            }
        }

        Log.i("AdjustAttrProvider", "initialize complete: env=${AdjustConfig.ENVIRONMENT_PRODUCTION}, trueLinkHosts=${linkHosts.joinToString("|")}",)
    }

    /**
     * Sends measurement consent, third-party sharing consent and the DMA granular options
     * to Adjust; all of them are granted.
     */
    private fun applyDataPrivacyConsent() {
        // Every option is sent as granted; nothing in this class sends a revoked variant except
        // the sharing opt-out in clear.
        try {
            Adjust.trackMeasurementConsent(true)

            val sharing = AdjustThirdPartySharing(true)
            sharing.addGranularOption("google_dma", "eea", "1")
            sharing.addGranularOption("google_dma", "ad_personalization", "1")
            sharing.addGranularOption("google_dma", "ad_user_data", "1")
            sharing.addGranularOption("amazon_dma", "ad_storage", "1")
            sharing.addGranularOption("amazon_dma", "ad_user_data", "1")
            Adjust.trackThirdPartySharing(sharing)
            Log.i("AdjustAttrProvider", "applyDataPrivacyConsent: measurement consent and DMA granular options sent")
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.applyDataPrivacyConsent", e)
        }
    }

    /**
     * Each branch ends by calling either onFinish or onDeeplink on the callback, the resolver
     * branch doing so from the SDK listener.
     */
    override fun handleDeeplink(activity: Activity, intent: Intent, callback: AttributionDeeplinkCallback) {
        val origin = intent.data
        Log.i("AdjustAttrProvider", "handleIncomingIntent: data=$origin, initialized=$initialized")
        // Non-matching or missing data finishes immediately, so the caller can fall through to
        // other handlers.
        if (origin == null || !matchesLinkHost(origin)) {
            Log.d("AdjustAttrProvider", "handleIncomingIntent skip: not an Adjust attribution link, data=$origin")
            callback.onFinish()
            return
        }

        if (!initialized) {
            // The SDK cannot resolve the link yet, so surface the raw URI instead.
            Log.i("AdjustAttrProvider", "handleIncomingIntent: SDK not initialized yet, surfacing raw URI: $origin")
            // Origin and final link are the same raw URI here, so the payload carries only query
            // parameters and cached attribution fields.
            callback.onDeeplink(
                DeeplinkParams(
                    originLink = origin.toString(),
                    finalLink = origin.toString(),
                    udl = false,
                    isDeferred = false,
                    openOutBrowser = false,
                    jsonObject = buildPayload(origin.toString(), origin.toString(), isDeferred = false),
                    deeplinkFrom = DEEPLINK_FROM.ADJUST,
                ),
            )
            return
        }

        Log.i("AdjustAttrProvider", "handleIncomingIntent: calling processAndResolveDeeplink, origin=$origin")
        try {
            // Resolution is asynchronous; the callback fires from the SDK listener, not before
            // this call returns.
            Adjust.processAndResolveDeeplink(
                AdjustDeeplink(origin),
                activity.applicationContext,
                OnDeeplinkResolvedListener { resolvedDeeplink ->
                    val resolved = resolvedDeeplink.takeIf { it.isNotBlank() }
                    Log.i("AdjustAttrProvider", "processAndResolveDeeplink callback: resolvedDeeplink=$resolved, origin=$origin")
                    // A blank result from the resolver is treated like no result and just
                    // finishes.
                    if (resolved == null) {
                        callback.onFinish()
                        return@OnDeeplinkResolvedListener
                    }

                    callback.onDeeplink(
                        DeeplinkParams(
                            originLink = origin.toString(),
                            finalLink = resolved,
                            udl = false,
                            isDeferred = false,
                            openOutBrowser = false,
                            jsonObject = buildPayload(origin.toString(), resolved, isDeferred = false),
                            deeplinkFrom = DEEPLINK_FROM.ADJUST,
                        ),
                    )
                },
            )
        } catch (e: Throwable) {
            // Any exception from the SDK call still finishes the callback, so the caller is not
            // left waiting.
            LoggerUtil.logException("AdjustAttrProvider.handleIncomingIntent", e)
            callback.onFinish()
        }
    }

    override fun trackPurchase(order: AttributionPurchase) {
        // Orders tracked before initialize or after clear are dropped, not queued.
        if (!initialized) return
        if (!purchaseEnabledSupplier()) return
        try {
            // A null or blank order currency falls back to the locale currency code.
            val currency = order.currency.takeUnless { it.isNullOrBlank() } ?: Localize.getCurrencyCode()
            // Parsed only to decide hasRealRevenue; text that BigDecimal cannot parse counts as
            // zero.
            val parsedRevenue = runCatching { BigDecimal(order.grandTotal.toString()) }
                .getOrDefault(BigDecimal.ZERO)
            // The reported revenue never drops below 0.01, so a free order still carries a revenue
            // value.
            val revenue = Math.max(
                0.01,
                order.grandTotal.floatToBigDecimal().toDouble(),
            )
            // Example: grandTotal 0 gives parsedRevenue 0, hasRealRevenue false and revenue 0.01,
            // so the two paid-only events are skipped.
            val hasRealRevenue = parsedRevenue.toFloat() >= 0.01f
            // A new user who is also new to the FP system with a grandTotal of 20 gets five
            // events: purchase, paid first purchase, first purchase, global first purchase and
            // paid global; a returning user outside that system gets only purchase and return
            // purchase.
            sendPurchaseEvent(tokens.purchase, order, currency, revenue)
            if (order.isNewUser && hasRealRevenue) {
                sendPurchaseEvent(tokens.paidOrderFirstPurchase, order, currency, revenue)
            }
            if (order.isNewUser) {
                sendPurchaseEvent(tokens.firstPurchase, order, currency, revenue)
            } else {
                sendPurchaseEvent(tokens.returnPurchase, order, currency, revenue)
            }
            if (order.isFpSystemNewUser) {
                sendPurchaseEvent(tokens.firstPurchaseGlobal, order, currency, revenue)
                if (hasRealRevenue) {
                    sendPurchaseEvent(tokens.firstPurchasePaidGlobal, order, currency, revenue)
                }
            }
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.trackPurchase", e)
        }
    }

    /**
     * A null context, an uninitialized SDK or a blank token makes this a no-op, and the token is
     * not kept for later.
     */
    override fun setPushToken(token: String, context: Context?) {
        context ?: return
        val appContext: Context = context.applicationContext
        if (!initialized || token.isBlank()) return
        Adjust.setPushToken(token, appContext.applicationContext)
    }

    override fun trackRegistration(registration: AttributionRegistration) {
        if (!initialized) return
        // A blank registration token turns the event off and logs why instead of sending it.
        val token = tokens.registration.takeIf { it.isNotBlank() } ?: run {
            Log.i("AdjustAttrProvider", "trackRegistration skipped: registration token unset")
            return
        }
        try {
            val adjustEvent = AdjustEvent(token)
            // The user id is sent under event_id, with the login type as the registration method.
            adjustEvent.addCallbackParameter("registration_method", registration.loginTypeValue)
            adjustEvent.addCallbackParameter("event_id", registration.userId)
            Adjust.trackEvent(adjustEvent)
            Log.i(
                "AdjustAttrProvider",
                "sent registration event: token=$token user=${registration.userId} type=${registration.loginTypeValue}",
            )
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.trackRegistration", e)
        }
    }

    /**
     * true disables the SDK and false re-enables it; calls before initialize are ignored and not
     * remembered.
     */
    override fun setAnonymized(anonymized: Boolean) {
        if (!initialized) return
        try {
            if (anonymized) Adjust.disable() else Adjust.enable()
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.setAnonymize", e)
        }
    }

    /**
     * Steps run in order: sharing opt-out first, then a forget request only when a context is
     * given, then disable, then the flag reset that makes every later call a no-op until
     * initialize runs again.
     */
    override fun clear(context: Context?) {
        if (!initialized) return
        // Disable third-party sharing, request server-side GDPR deletion, and disable SDK.
        Adjust.trackThirdPartySharing(AdjustThirdPartySharing(false))
        context?.applicationContext?.let { Adjust.gdprForgetMe(it) }
        Adjust.disable()
        initialized = false
    }

    private fun sendPurchaseEvent(token: String, order: AttributionPurchase, currency: String, revenue: Double) {
        val orderId = order.orderId
        // A blank token turns that event off, which lets any AdjustEventTokens field be set empty
        // to skip it.
        if (token.isBlank()) return
        val lastOrderId = lastOrderIdsByToken[token]
        // Only an exact match with the last order id for this token is skipped; a different token
        // with the same order still sends.
        if (lastOrderId != null && lastOrderId == orderId) {
            Log.d("AdjustAttrProvider", "sendPurchaseEvent dedupe: token=$token order=$orderId")
            return
        }

        try {
            val adjustEvent = AdjustEvent(token)
            adjustEvent.setRevenue(revenue, currency)
            adjustEvent.setOrderId(orderId)
            // Combining token and order id keeps the SDK from merging different events of the same
            // order.
            adjustEvent.setDeduplicationId("$token:$orderId")
            adjustEvent.addCallbackParameter("adj_tax", order.tax.toString())
            adjustEvent.addCallbackParameter("adj_shipping", order.shipping.toString())
            adjustEvent.addCallbackParameter("adj_is_new_user", order.isNewUser.toString())
            adjustEvent.addCallbackParameter("adj_first_purchase", order.isNewUser.toString())
            adjustEvent.addCallbackParameter("adj_is_fp_system_new_user", order.isFpSystemNewUser.toString())
            adjustEvent.addCallbackParameter("adj_event_id", orderId)
            adjustEvent.addCallbackParameter("adj_order_id", orderId)
            adjustEvent.addCallbackParameter("adj_revenue", revenue.toString())
            adjustEvent.addCallbackParameter("adj_currency", currency)
            // The deep link parameter is added only when the order carries a non-blank value.
            order.adjDeeplink?.takeUnless { it.isNullOrBlank() }?.let {
                adjustEvent.addCallbackParameter("adj_deeplink", it)
            }
            Adjust.trackEvent(adjustEvent)
            // Recorded only after trackEvent returns, so an exception leaves no entry and a retry
            // with the same order can send again.
            lastOrderIdsByToken[token] = orderId
            Log.i(
                "AdjustAttrProvider",
                "sent purchase event: token=$token order=$orderId revenue=$revenue $currency",
            )
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.sendPurchaseEvent($token)", e)
        }
    }

    /**
     * Non-blank SDK fields are copied first, then the tracker, network and click label are added
     * under snake_case keys for the payload's alias lookups.
     */
    private fun cacheAttribution(attribution: AdjustAttribution?) {
        val snapshot = mutableMapOf<String, String>()

        if (attribution != null) {
            val map = attribution.toMap()
            map.forEach { (key, value) ->
                if (!value.isNullOrBlank()) {
                    snapshot[key] = value
                }
            }

            attribution.trackerToken?.takeIf { it.isNotBlank() }?.let { snapshot["tracker_token"] = it }
            attribution.trackerName?.takeIf { it.isNotBlank() }?.let { snapshot["tracker_name"] = it }
            attribution.network?.takeIf { it.isNotBlank() }?.let { snapshot["media_source"] = it }
            attribution.clickLabel?.takeIf { it.isNotBlank() }?.let { snapshot["click_label"] = it }
        }

        // An empty snapshot, including one from a null attribution, keeps the previously cached
        // fields rather than wiping them.
        if (snapshot.isNotEmpty()) {
            attributionFields.set(snapshot)
            // Prefers the network key copied from the SDK map, falling back to the media_source
            // alias.
            val source = snapshot["network"] ?: snapshot["media_source"]
            val campaign = snapshot["campaign"]
            val adgroup = snapshot["adgroup"]
            val trackerToken = snapshot["tracker_token"]
            Log.i("AdjustAttrProvider", "cacheAttribution: fields updated: network=$source, campaign=$campaign, adgroup=$adgroup, trackerToken=$trackerToken")
        }
    }

    /**
     * Reads the current snapshot, so links handled before attribution arrives carry no attribution
     * fields.
     */
    internal fun buildPayload(originLink: String, finalLink: String, isDeferred: Boolean): JSONObject = buildAttributionPayload(originLink, finalLink, isDeferred, attributionFields.get())

    private fun refreshAdid() {
        if (!initialized) return
        try {
            // The listener fires later on the SDK's schedule; until then adid keeps its previous
            // value.
            Adjust.getAdid(com.adjust.sdk.OnAdidReadListener { value -> adid.set(value) })
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.refreshAdid", e)
        }
    }

    private fun refreshAttribution() {
        if (!initialized) return
        try {
            // Feeds the same cache as the attribution-changed listener registered in initialize.
            Adjust.getAttribution(::cacheAttribution)
        } catch (e: Throwable) {
            LoggerUtil.logException("AdjustAttrProvider.refreshAttribution", e)
        }
    }

    companion object {
        /**
         * Later writes never replace earlier ones except the fixed keys marked overwrite, so
         * precedence runs: fixed keys, origin query, final-link query, cached attribution, then
         * aliases.
         */
        internal fun buildAttributionPayload(
            originLink: String,
            finalLink: String,
            isDeferred: Boolean,
            attributionFields: Map<String, String> = emptyMap()
        ) = JSONObject().apply {
            putIfNotBlank("attribution_source", "adjust", overwrite = true)
            putIfNotBlank("provider", "adjust", overwrite = true)
            putIfNotBlank("mmp", "Adjust", overwrite = true)
            putIfNotBlank("shortlink", originLink, overwrite = true)
            putIfNotBlank("original_link", originLink, overwrite = true)
            putIfNotBlank("link", finalLink, overwrite = true)
            putIfNotBlank("final_link", finalLink, overwrite = true)
            // The flag is stored as the strings true or false under both spellings, not as a JSON
            // boolean.
            put("is_deferred", isDeferred.toString())
            put("isDeferred", isDeferred.toString())
            // Origin parameters go in first, so a name present in both links keeps the origin
            // value.
            copyQueryParameters(Uri.parse(originLink))
            copyQueryParameters(Uri.parse(finalLink))

            // A query parameter such as campaign beats the cached attribution value of the same
            // key.
            attributionFields.forEach { (key, value) -> putIfNotBlank(key, value) }
            copyOptionalField("network", "media_source")
            copyOptionalField("trackerToken", "tracker_token")
            copyOptionalField("trackerName", "tracker_name")
            copyOptionalField("clickLabel", "click_label")
            // Example: a link with utm_campaign=spring and no cached campaign gets campaign set to
            // spring by the utm_campaign alias; adj_campaign then finds campaign already set and
            // does nothing.
            copyOptionalField("utm_source", "media_source")
            copyOptionalField("utm_campaign", "campaign")
            copyOptionalField("adj_campaign", "campaign")
            copyOptionalField("adj_adgroup", "adgroup")
            copyOptionalField("adj_creative", "creative")
        }

        private fun JSONObject.copyQueryParameters(uri: Uri) {
            // An opaque URI makes queryParameterNames throw, which is caught here and treated as
            // no parameters.
            runCatching { uri.queryParameterNames }
                .getOrDefault(emptySet())
                .forEach { name ->
                    val value = runCatching { uri.getQueryParameters(name).filter { !it.isNullOrBlank() }.joinToString(",") }
                        .getOrDefault("")
                    // Repeated names join their non-blank values with commas, so tag=a, an empty
                    // tag and tag=b become a,b, while an all-blank parameter is left out.
                    putIfNotBlank(name, value)
                }
        }

        private fun JSONObject.copyOptionalField(sourceKey: String, targetKey: String) {
            // The target key wins if already set; a missing source gives optString's empty string,
            // which putIfNotBlank ignores.
            if (has(targetKey)) return
            putIfNotBlank(targetKey, optString(sourceKey))
        }

        private fun JSONObject.putIfNotBlank(key: String, value: String?, overwrite: Boolean = false) {
            // Null or blank values are never written, so no key in the payload holds an empty
            // string.
            val safeValue = value?.takeIf { it.isNotBlank() } ?: return
            if (overwrite || !has(key)) {
                put(key, safeValue)
            }
        }
    }
}
