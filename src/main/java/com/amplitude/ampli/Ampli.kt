package com.amplitude.ampli

import android.content.Context
import com.amplitude.android.Amplitude
import com.amplitude.core.events.BaseEvent
import com.amplitude.core.events.Plan

/**
 * The tracking plan's wrapper around the Amplitude client: load picks the API key for the
 * environment, track hands each plan event to the client. Before load, track does nothing.
 */
open class Ampli {
    enum class Environment { DEVELOPMENT, PRODUCTION }

    companion object {
        @JvmStatic
        var API_KEY: Map<Environment, String> = emptyMap()
    }

    var client: Amplitude? = null
        private set

    val isLoaded: Boolean
        get() = client != null

    fun load(appContext: Context, options: LoadOptions) {
        if (isLoaded) return
        val apiKey = API_KEY[options.environment] ?: return
        client = Amplitude(DefaultConfiguration(apiKey, appContext).configuration)
    }

    fun track(event: BaseEvent) {
        client?.track(event)
    }
}

/** Load options of the wrapper; the environment picks the API key. */
class LoadOptions(val environment: Ampli.Environment = Ampli.Environment.PRODUCTION)

/** The plan that each event is sent under. */
val defaultObservePlan = Plan(source = "android-kotlin-ampli")

/** The one wrapper instance of the app. */
@get:JvmName("ampliInstance")
val ampli = Ampli()

fun getAmpli(): Ampli = ampli
