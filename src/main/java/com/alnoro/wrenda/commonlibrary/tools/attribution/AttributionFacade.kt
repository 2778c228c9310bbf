/*
 * Sends attribution calls to every registered provider that reports itself enabled, so callers
 * talk to one object instead of each SDK. Providers live in a copy-on-write list, so registration
 * and iteration can happen on different threads without locking. Each provider call is wrapped in
 * runCatching, so an exception from one provider is logged and the remaining providers still run.
 * Providers should be registered before initializeAll, because register never calls initialize on
 * a provider added later.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

import android.content.Context
import android.net.Uri

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import java.util.concurrent.CopyOnWriteArrayList

object AttributionFacade {

    /**
     * Iteration works on a snapshot, so a register during a forEach does not throw
     * ConcurrentModificationException.
     */
    private val providers = CopyOnWriteArrayList<AttributionProvider>()

    @JvmStatic
    fun register(provider: AttributionProvider) {
        // Duplicate ids are ignored, so the first provider registered under an id is the one kept.
        if (providers.any { it.id == provider.id }) return
        providers.add(provider)
        Log.i("AttributionFacade", "registered provider: ${provider.id}")
    }

    @JvmStatic
    fun initializeAll(context: Context) {
        // isEnabled is read on every call, so a provider that is now disabled is skipped while
        // staying registered.
        providers.forEach { provider ->
            if (!provider.isEnabled) return@forEach
            runCatching { provider.initialize(context) }
                .onFailure { LoggerUtil.logException("AttributionFacade.initialize(${provider.id})", it) }
        }
    }

    @JvmStatic
    fun clear(context: Context?) {
        providers.forEach { provider ->
            if (!provider.isEnabled) return@forEach
            runCatching { provider.clear(context) }
                .onFailure { LoggerUtil.logException("AttributionFacade.clear(${provider.id})", it) }
        }
    }

    @JvmStatic
    fun setPushToken(token: String, context: Context?) {
        // The outer runCatching also catches failures thrown by isEnabled, which the inner block
        // does not cover.
        runCatching {
            providers.forEach { provider ->
                if (!provider.isEnabled) return@forEach
                runCatching { provider.setPushToken(token, context) }
                    .onFailure { LoggerUtil.logException("AttributionFacade.setPushToken(${provider.id})", it) }
            }
        }.onFailure { LoggerUtil.logException(it) }
    }

    @JvmStatic
    fun trackRegistration(userId: String, loginTypeValue: String) {
        trackRegistration(AttributionRegistration(userId, loginTypeValue))
    }

    @JvmStatic
    fun trackRegistration(registration: AttributionRegistration) {
        // The enabled set is computed once, so the log line lists exactly the providers that are
        // then called.
        val enabled = providers.filter { it.isEnabled }
        Log.i("AttributionFacade", "trackRegistration user=${registration.userId} type=${registration.loginTypeValue} providers=${enabled.map { it.id }}")
        enabled.forEach { provider ->
            runCatching { provider.trackRegistration(registration) }
                .onFailure { LoggerUtil.logException("AttributionFacade.trackRegistration(${provider.id})", it) }
        }
    }

    @JvmStatic
    fun trackPurchase(purchase: AttributionPurchase) {
        val enabled = providers.filter { it.isEnabled }
        Log.i(
            "AttributionFacade",
            "trackPurchase order=${purchase.orderId} isNewUser=${purchase.isNewUser} " +
                "fpSystemNewUser=${purchase.isFpSystemNewUser} providers=${enabled.map { it.id }}",
        )
        enabled.forEach { provider ->
            runCatching { provider.trackPurchase(purchase) }
                .onFailure { LoggerUtil.logException("AttributionFacade.trackPurchase(${provider.id})", it) }
        }
    }

    @JvmStatic
    fun isAttributionLink(uri: Uri?): Boolean {
        if (uri == null) return false
        // True if any enabled provider claims the host; a provider that throws is logged and
        // counts as no match.
        return providers.any { provider ->
            runCatching { provider.isEnabled && provider.matchesLinkHost(uri) }
                .onFailure {
                    LoggerUtil.logException(
                        "AttributionFacade.isAttributionLink(${provider.id})",
                        it,
                    )
                }
                .getOrDefault(false)
        }
    }

    @JvmStatic
    fun providerById(id: String): AttributionProvider? =
        providers.firstOrNull { it.id == id }

    @JvmStatic
    fun getDeviceId(providerId: String): String? =
        providerById(providerId)?.runCatching { getDeviceId() }
            ?.onFailure { LoggerUtil.logException("AttributionFacade.getDeviceId($providerId)", it) }
            ?.getOrNull()
}
