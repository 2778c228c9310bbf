/*
 * Builds an Amplitude Android Configuration from an API key. It first makes a defaults object that
 * autocaptures only sessions and carries the observe plan, then copies all of its settings into
 * the `configuration` property.
 */
package com.amplitude.ampli

import android.content.Context

import com.amplitude.android.AutocaptureOption
import com.amplitude.android.Configuration

class DefaultConfiguration(apiKey: String, context: Context) {
    /**
     * Assigned only in `init`, so it always holds the copy built from `defaults`.
     */
    val configuration: Configuration

    init {
        // Only the application context is kept, so the configuration does not hold a short-lived
        // Activity context.
        val applicationContext = context.applicationContext
        // Any parameter not named here keeps the library's own default value.
        val defaults = Configuration(
            apiKey = apiKey,
            context = applicationContext,
            autocapture = setOf(AutocaptureOption.SESSIONS),
        )
        // This must run before the copy below, because the copy reads `defaults.plan`; setting it
        // later would leave `configuration` without the plan.
        defaults.plan = defaultObservePlan
        // Copies every setting of the defaults, including the observe plan, into a new configuration
        configuration = Configuration(
            apiKey,
            defaults.context,
            defaults.flushQueueSize,
            defaults.flushIntervalMillis,
            defaults.instanceName,
            defaults.optOut,
            defaults.storageProvider,
            defaults.loggerProvider,
            defaults.minIdLength,
            defaults.partnerId,
            defaults.callback,
            defaults.flushMaxRetries,
            defaults.useBatch,
            defaults.serverZone,
            defaults.serverUrl,
            defaults.plan,
            defaults.ingestionMetadata,
            defaults.useAdvertisingIdForDeviceId,
            defaults.useAppSetIdForDeviceId,
            defaults.newDeviceIdPerInstall,
            defaults.trackingOptions,
            defaults.enableCoppaControl,
            defaults.locationListening,
            defaults.flushEventsOnClose,
            defaults.minTimeBetweenSessionsMillis,
            defaults.autocapture,
            defaults.identifyBatchIntervalMillis,
            defaults.identifyInterceptStorageProvider,
            defaults.identityStorageProvider,
            defaults.migrateLegacyData,
            defaults.offline,
            defaults.deviceId,
            defaults.sessionId,
            defaults.httpClient,
            defaults.interactionsOptions,
            defaults.enableDiagnostics,
            defaults.enableRequestBodyCompression,
            defaults.enableAutocaptureRemoteConfig,
        )
    }
}
