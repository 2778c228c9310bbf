package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.tools.GalleryDataStore
import org.json.JSONObject

/**
 * Persisted smart-album state: the home address and the ids of clicked albums.
 *
 * The [GalleryDataStore] instance is created lazily on first use.
 */
object SmartAlbumDataStore {

    private const val HOME_ADDRESS_KEY = "backend_home_address"
    private const val CLICKED_ALBUMS_KEY = "clicked_albums"

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
     */
    private val dataStoreLazy: Lazy<GalleryDataStore> = lazy {
        GalleryDataStore("com.zalrolix.gallerylib.tools.PAVideoGalleryUtils.PrefsKey")
    }

    fun getDataStore(): GalleryDataStore = dataStoreLazy.value

    // -----------------------------------------------------------------------
    // Home address
    // -----------------------------------------------------------------------

    /**
     * Saves the [HomeAddress] (delivered address and IP-based address) as JSON
     * under [HOME_ADDRESS_KEY].
     */
    fun saveHomeAddress(homeAddress: HomeAddress) {
        try {
            val json = JSONObject().apply {
                // Absent addresses are omitted rather than written as JSON null.
                homeAddress.deliveredAddress?.let { put("deliveredAddress", addressToJson(it)) }
                homeAddress.ipAddress?.let       { put("ipAddress",         addressToJson(it)) }
            }
            // On any failure, including a JSONException, the previous value stays stored and the
            // error is only logged.
            getDataStore().putString(HOME_ADDRESS_KEY, json.toString())
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
        }
    }

    // -----------------------------------------------------------------------
    // Clicked albums
    // -----------------------------------------------------------------------

    /** Returns the set of album IDs that have been clicked by the user. */
    fun loadClickedAlbums(): Set<String> {
        return try {
            val raw = getDataStore().getString(CLICKED_ALBUMS_KEY)
            // A missing or empty value means no album has been clicked yet.
            if (raw.isNullOrEmpty()) emptySet()
            else raw.split(",").filter { it.isNotEmpty() }.toSet()
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
            emptySet()
        }
    }

    // -----------------------------------------------------------------------
    // JSON helpers
    // -----------------------------------------------------------------------

    /**
     * Parses a `{"city":…, "county":…, "state":…, "country":…, "latitude":…, "longitude":…}`
     * JSON object into [AddressInfo]. Empty strings and missing coordinates are treated as absent.
     */
    fun parseAddressInfo(json: JSONObject): AddressInfo {
        // org.json optString returns "" for a missing key, so missing and empty both map to null.
        fun JSONObject.optNonEmpty(key: String): String? =
            optString(key).takeIf { it.isNotEmpty() }
        // optDouble returns NaN for a missing or non-numeric value, which maps to null here.
        fun JSONObject.optNullableDouble(key: String): Double? =
            optDouble(key).takeIf { !it.isNaN() }

        return AddressInfo(
            city      = json.optNonEmpty("city"),
            county    = json.optNonEmpty("county"),
            state     = json.optNonEmpty("state"),
            country   = json.optNonEmpty("country"),
            latitude  = json.optNullableDouble("latitude"),
            longitude = json.optNullableDouble("longitude")
        )
    }

    /**
     * Serialises an [AddressInfo] to a JSON object.
     * Null fields are omitted.
     * Used by [saveHomeAddress].
     */
    fun addressToJson(info: AddressInfo): JSONObject = JSONObject().apply {
        info.city?.let      { put("city",      it) }
        info.county?.let    { put("county",     it) }
        info.state?.let     { put("state",      it) }
        info.country?.let   { put("country",    it) }
        // JSONObject.put rejects NaN and infinite doubles with a JSONException, which
        // saveHomeAddress catches.
        info.latitude?.let  { put("latitude",   it) }
        info.longitude?.let { put("longitude",  it) }
    }
}
