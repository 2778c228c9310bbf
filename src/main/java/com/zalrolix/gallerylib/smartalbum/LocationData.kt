/*
 * Loads an album naming configuration for the UK or US geo, caches it per geo code in a
 * companion-level map shared by all instances, and answers location-name queries from it. Loading
 * runs under one shared mutex, so concurrent callers never read or parse the same geo twice.
 * Construction starts a background load on the IO dispatcher. `namingConfig` reads the cache and
 * falls back to a blocking load if that load has not finished.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocationData(context: Context) {

    val appContext: Context = context.applicationContext

    /**
     * While this is null, the geo comes from `Localize.isUK()`, and the data-store copy is tried
     * before the bundled asset.
     */
    private val preferredGeo: Geo? = null

    init {
        // Warms the cache without blocking the constructor; any failure stays inside this
        // coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            loadConfig(appContext, preferredGeo)
        }
    }

    companion object {
        private const val TAG = "LocationData"
        private val mutex = Mutex()
        /**
         * Keyed by the resolved geo code, such as `Geo.UK.code`.
         */
        private val cache = ConcurrentHashMap<String, AlbumNamingConfig>()

        private suspend fun loadConfig(context: Context, neoGeo: Geo?): AlbumNamingConfig {
            return mutex.withLock {
                val geo = Geo.fromCode(neoGeo?.code) ?: if (Localize.isUK()) Geo.UK else Geo.US

                cache[geo.code]?.let {
                    // A cache hit returns from inside `withLock`, which still releases the mutex.
                    return it
                }

                // Without a preferred geo, a config stored in the data store is used before the bundled asset
                val config: AlbumNamingConfig = (
                        if (neoGeo == null) {
                            try {
                                val json: String? = try {
                                    SmartAlbumDataStore.getDataStore().getString("album_naming_config")
                                } catch (e: Exception) {
                                    LoggerUtil.logException("SmartAlbumDataStore", e); null
                                }
                                // A missing, empty or unreadable stored value yields null, so the
                                // asset fallback below is used.
                                if (!json.isNullOrEmpty()) Gson().fromJson(json, AlbumNamingConfig::class.java)
                                else null
                            } catch (e: Exception) {
                                LoggerUtil.logException(TAG, e)
                                null
                            }
                        } else null
                        )
                    ?: loadConfigFromAssets(context, neoGeo)
                    ?: throw IllegalArgumentException("Failed to load album naming configuration. Ensure album_naming_config.json exists and is valid.")

                Log.d(TAG, "loadConfig: geo : ${config.geo}")
                config.also {
                    // Stored under the requested geo's code, not under `config.geo`.
                    cache[geo.code] = it
                }
            }
        }

        private suspend fun loadConfigFromAssets(context: Context, neoGeo: Geo?): AlbumNamingConfig? =
            withContext(Dispatchers.IO) {
                try {
                    val fileName = getAssetFileName(neoGeo ?: if (Localize.isUK()) Geo.UK else Geo.US)
                    val reader = InputStreamReader(context.assets.open(fileName))
                    val config = Gson().fromJson(reader, AlbumNamingConfig::class.java)
                    reader.close()
                    config
                } catch (e: Exception) {
                    LoggerUtil.logException(TAG, e)
                    null
                }
            }

        private fun getAssetFileName(geo: Geo): String {
            // Every geo other than UK reads the US file.
            return if (geo == Geo.UK) "uk/album_naming_config.json" else "us/album_naming_config.json"
        }
    }

    val namingConfig: AlbumNamingConfig
        get() {
            val configGeo = Geo.fromCode(preferredGeo?.code) ?: if (Localize.isUK()) Geo.UK else Geo.US
            // If the cache is empty, this blocks the calling thread until the mutex-guarded load
            // completes or throws.
            return cache[configGeo.code] ?: runBlocking { loadConfig(appContext, preferredGeo) }
        }

    fun isUk(): Boolean = geo == Geo.UK

    val geo: Geo
        get() = namingConfig.geo.let { Geo.fromCode(it) ?: Geo.US }

    /**
     * When two points of interest share a name, the later measurement wins.
     */
    fun getPoiMap() = namingConfig.majorDomesticPointsOfInterest
        .associate { it.name to it.measurement }

    fun containsLocationName(name: String?): Boolean =
        geo.let { current -> name != null && current.names().any { it.equals(name, ignoreCase = true) } }


    /**
     * Resolves any name variant to its canonical form defined in the country aliases.
     * Returns the input if not found in aliases.
     */
    fun resolveCanonicalName(name: String?): String? {
        if (name == null) return null
        // The first entry whose key or any alias matches case-insensitively wins. For example,
        // with aliases {"United Kingdom": ["UK", "Britain"]}, "britain" resolves to "United
        // Kingdom".
        val entryS = namingConfig.countryAliases.orEmpty().entries.firstOrNull {
            it.key.equals(name, ignoreCase = true)
                    || it.value.any { alias -> alias.equals(name, ignoreCase = true) }
        }
        return entryS?.key ?: name
    }
}
