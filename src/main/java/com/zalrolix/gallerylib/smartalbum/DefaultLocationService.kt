/*
 * Turns coordinates into place names: resolveLocation returns a city, county, state and country
 * record from the Android Geocoder, and getPoiAddress returns one point-of-interest name chosen
 * from a remote API's candidate list. Both lookups round the coordinates to four decimals. Each
 * then tries a per-instance memory map, then the DAO, then the slow source, and writes successful
 * answers back to both caches. selectBestPoiLocation ranks the API candidates by a priority taken
 * from the order of a tag string, then by distance. Errors in the cached lookups are logged and
 * fall through to the next layer or to an empty or null result.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheDao
import com.zalrolix.gallerylib.smartalbum.db.SmartAlbumDatabase
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheEntity
import com.zalrolix.gallerylib.smartalbum.db.PoiCacheEntity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.comparisons.compareBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Default implementation of LocationService using Android Geocoder and API with database + memory caching
 */
class DefaultLocationService(private val appContext: Context) : LocationService {
    
    // Memory cache for faster access
    private val locationCache = ConcurrentHashMap<LocationKey, LocationInfo>()
    /**
     * Holds POI names under the same rounded keys as locationCache. Only non-null names are
     * stored: ConcurrentHashMap rejects null values, and the null paths of getPoiAddress never
     * write here. Nothing in this class removes entries from either map, so both grow for the life
     * of the instance.
     */
    private val poiCache = ConcurrentHashMap<LocationKey, String>()
    
    /**
     * The DAO is resolved on first use, so constructing the service opens no database. lazy's
     * default mode is synchronized, so concurrent first calls share one DAO.
     */
    private val locationDao: LocationCacheDao by lazy {
        SmartAlbumDatabase.getInstance().locationCacheDao()
    }
    
    companion object {
        private const val TAG = "DefaultLocationService"

        // POI type priority mapping
        private val typePriority = mapOf(
            "nature_reserve" to 1,
            "aerodrome" to 2,
            "theme_park" to 3,
            "stadium" to 4,
            "college" to 5,
            "zoo" to 6,
            "skyscraper" to 7,
            "attraction" to 8,
            "station" to 9,
            "building" to 10,
            "museum" to 11,
            "school" to 12,
            "park" to 13,
            "hotel" to 14
        )
        
        // OSM tag to type mapping
        private val osmTagToType = mapOf(
            "tourism:theme_park" to "theme_park",
            "airport" to "aerodrome",
            "tourism:zoo" to "zoo",
            "stadium" to "stadium",
            "hotel" to "hotel",
            "historic:monument" to "monument",
            "park" to "park",
            "college" to "college",
            "school" to "school",
            "leisure:nature_reserve" to "nature_reserve",
            "tourism:museum" to "museum",
            "attraction" to "attraction",
            "building:skyscraper" to "skyscraper",
            "building" to "building",
            "building:commercial" to "commercial",
            "building:office" to "office",
            "building:retail" to "retail",
            "building:religious" to "religious",
            "railway_station" to "station",
            "bus_station" to "bus_station",
            "cinema" to "cinema",
            "place_of_worship" to "place_of_worship",
            "restaurant" to "restaurant",
            "hospital" to "hospital",
            "pharmacy" to "pharmacy",
            "bank" to "bank",
            "atm" to "atm",
            "supermarket" to "supermarket",
            "gym" to "gym",
            "fuel" to "fuel",
            "pub" to "pub",
            "parking" to "parking",
            "toilet" to "toilet",
            "cardealer" to "car_repair"
        )
        
        // Building subtypes
        private val buildingSubtypes = listOf(
            "skyscraper", "commercial", "office", "retail", "public", "residential",
            "apartments", "house", "civic", "government", "religious", "hospital",
            "school", "university", "industrial", "warehouse", "hotel", "dormitory",
            "train_station", "yes"
        )
    }
    
    /**
     * Select best POI location based on priority and distance
     */
    private fun selectBestPoiLocation(locations: org.json.JSONArray): String? {
        // Default POI tags
        val defaultPoiTags = "boundary:national_park,boundary:protected_area,airport,tourism:theme_park,natural:beach,natural:peak,leisure:stadium,building:skyscraper,railway_station,college,tourism:zoo,tourism:museum,historic:castle,tourism:aquarium,historic:memorial"
        
        // Build priority map from the order of the POI tags
        val activePriorityMap = if (defaultPoiTags.isBlank()) {
            // Use default priority map
            typePriority
        } else {
            // Each tag's 1-based position becomes its priority, so earlier tags win. With the tag
            // string above, only airport, tourism:theme_park, building:skyscraper,
            // railway_station, college, tourism:zoo and tourism:museum appear in osmTagToType.
            // That gives aerodrome=3, theme_park=4, skyscraper=8, station=9, college=10, zoo=11
            // and museum=12. Unmapped tags still use up a position, which leaves gaps.
            val userPois = defaultPoiTags.split(",").map { it.trim() }
            val customPriorityMap = mutableMapOf<String, Int>()
            userPois.forEachIndexed { index, tag ->
                val priority = index + 1
                // Tags absent from osmTagToType are skipped. For example, leisure:stadium is
                // skipped because only the bare stadium key is mapped. If two tags mapped to one
                // type, the later position would overwrite the earlier one.
                val simpleType = osmTagToType[tag]
                if (simpleType != null) {
                    customPriorityMap[simpleType] = priority
                }
            }
            // Add building subtypes with same priority as 'building'
            if (customPriorityMap.containsKey("building")) {
                // Subtypes that already have a rank keep it. For example, if building got 5 and
                // skyscraper 2, skyscraper stays 2 while office, house and the rest get 5.
                val buildingPriority = customPriorityMap["building"]!!
                buildingSubtypes.forEach { subtype ->
                    if (!customPriorityMap.containsKey(subtype)) {
                        customPriorityMap[subtype] = buildingPriority
                    }
                }
            }
            customPriorityMap
        }
        
        // Convert JSONArray to list of locations with priority
        data class LocationWithPriority(
            val name: String,
            val type: String,
            val priority: Int,
            val distance: Double
        )
        
        // The local data class keeps each candidate's rank and distance together, so a single
        // comparator can order by both.
        val locationsWithPriority = mutableListOf<LocationWithPriority>()
        
        Log.d(TAG, "selectBestPoiLocation: Processing ${locations.length()} locations")
        
        // Entries that are not JSON objects are skipped. optString yields an empty string for a
        // missing name or type. A missing or non-numeric distance becomes 999999.0, so such
        // candidates lose distance ties.
        for (i in 0 until locations.length()) {
            val location = locations.optJSONObject(i)
            if (location != null) {
                val name = location.optString("name")
                val type = location.optString("type")
                val distance = location.optDouble("distance", 999999.0)
                
                // Any type absent from the active map ranks 999, behind every listed type, but it
                // can still win when nothing better exists.
                val priority = activePriorityMap[type] ?: 999
                
                Log.d(TAG, "Location [$i]: name='$name', type='$type', distance=$distance, priority=$priority")
                
                // Nameless candidates are dropped because the name is the method's result.
                if (name.isNotEmpty()) {
                    locationsWithPriority.add(LocationWithPriority(name, type, priority, distance))
                }
            }
        }
        
        // Filter out airports beyond 1 km
        val filteredLocations = locationsWithPriority.filter { loc ->
            if (loc.type == "aerodrome") {
                // Aerodromes count only within 1000 distance units (logged as metres); other types
                // are kept at any distance. For example, an aerodrome at 1200 with priority 3 is
                // removed, so a zoo at 300 with priority 11 can win.
                if (loc.distance <= 1000) {
                    true
                } else {
                    Log.d(TAG, "selectBestPoiLocation: Filtering out airport '${loc.name}' - distance ${loc.distance}m exceeds 1km limit")
                    false
                }
            } else {
                true
            }
        }
        
        // Pick lowest priority, then shortest distance
        val bestLocation = filteredLocations.minWithOrNull(compareBy({ it.priority }, { it.distance }))
        // The comparator orders by priority first and uses distance only to break ties. A station
        // (9) at 800 beats a college (10) at 50, and of two stations the nearer one wins. An empty
        // list yields null.
        val resultName = bestLocation?.name
        
        Log.d(TAG, "selectBestPoiLocation: Best location selected = '$resultName' (priority=${bestLocation?.priority}, distance=${bestLocation?.distance})")
        
        return resultName
    }
    
    /**
     * Runs the whole cache-and-geocode chain on the IO dispatcher. The result is never null;
     * failures come back as LocationInfo.EMPTY.
     */
    override suspend fun resolveLocation(latitude: Double, longitude: Double): LocationInfo {
        return withContext(Dispatchers.IO) {
            getNearestCity(latitude, longitude)
        }
    }
    
    /**
     * Get location from coordinates using Geocoder
     * Uses deprecated synchronous API on API < 33, async API on API >= 33.
     * Returns null if no result arrives within 10 seconds.
     */
    private suspend fun getFromLocation(
        latitude: Double,
        longitude: Double,
        maxResults: Int
    ): List<Address>? {
        // A new Geocoder is built on each call with the current default locale, so returned names
        // follow the locale at call time. The timeout covers both branches; on expiry the block is
        // cancelled and null is returned.
        return withTimeoutOrNull(10_000L) {
            val geocoder = Geocoder(appContext, Locale.getDefault())
            
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // onGeocode resumes with the addresses and onError resumes with an exception; if
                // neither arrives, the 10 s timeout ends the wait and the caller gets null.
                kotlinx.coroutines.suspendCancellableCoroutine { continuation ->
                    geocoder.getFromLocation(
                        latitude,
                        longitude,
                        maxResults,
                        object : Geocoder.GeocodeListener {
                            override fun onGeocode(addresses: List<Address>) {
                                // The success callback may deliver an empty list, which
                                // getNearestCity treats the same as no result.
                                continuation.resume(addresses)
                            }

                            override fun onError(errorMessage: String?) {
                                // withTimeoutOrNull does not absorb this exception. It reaches
                                // getNearestCity, whose catch turns it into LocationInfo.EMPTY.
                                continuation.resumeWithException(java.io.IOException(errorMessage))
                            }
                        }
                    )
                }
            } else {
                // The pre-33 call blocks, so it runs on IO. Any IOException it throws also reaches
                // the catch in getNearestCity.
                withContext(Dispatchers.IO) {
                    @Suppress("DEPRECATION")
                    geocoder.getFromLocation(latitude, longitude, maxResults)
                }
            }
        }
    }
    
    /**
     * Looks up addresses for a place name with the Geocoder.
     */
    suspend fun getFromLocationName(locationName: String): List<Address>? = withContext(Dispatchers.IO) {
        // Unlike getFromLocation, this path has no timeout and no cache, and it asks for at most
        // one address. Geocoder exceptions reach the caller.
        @Suppress("DEPRECATION")
        Geocoder(appContext, Locale.getDefault()).getFromLocationName(locationName, 1)
    }

    /**
     * Get the nearest city for given coordinates with database + memory caching
     * Priority: locality > subAdminArea (county) > adminArea (state)
     */
    private suspend fun getNearestCity(latitude: Double, longitude: Double): LocationInfo {
        // startTime feeds only the elapsed-time logs.
        val startTime = System.currentTimeMillis()
        
        // Round coordinates for consistent caching
        val roundedLat = Math.rint(latitude * 10000) / 10000.0
        // rint rounds to four decimals, e.g. 37.77494 -> rint(377749.4)=377749 -> 37.7749. Points
        // within roughly 11 m of latitude therefore share one cache entry.
        val roundedLon = Math.rint(longitude * 10000) / 10000.0
        val key = LocationKey(roundedLat, roundedLon)
        // The string form, e.g. "37.7749,-122.4194", is the database key, while the LocationKey
        // pair keys the memory map. Both come from the same rounded values, which keeps the two
        // caches in step.
        val coordKey = "$roundedLat,$roundedLon"
        
        // 1. Check memory cache first
        locationCache[key]?.let { cached ->
            val elapsed = System.currentTimeMillis() - startTime
            Log.d(TAG, "getNearestCity from memory cache in ${elapsed}ms, result: $cached")
            // A memory hit returns at once, even when the cached value is LocationInfo.EMPTY. A
            // coordinate that once geocoded to nothing is therefore not retried while this
            // instance lives.
            return cached
        }
        
        // 2. Check database cache
        try {
            // A database hit is copied into memory so later calls skip the DAO. A read failure is
            // logged and falls through to the Geocoder instead of failing the lookup.
            val dbResult = locationDao.getLocation(coordKey)
            if (dbResult != null) {
                val cached = LocationInfo(
                    city = dbResult.city,
                    county = dbResult.county,
                    state = dbResult.state,
                    country = dbResult.country
                )
                locationCache[key] = cached
                val elapsed = System.currentTimeMillis() - startTime
                Log.d(TAG, "getNearestCity from database cache in ${elapsed}ms, result: $cached")
                return cached
            }
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error reading from database cache")
        }
        
        // 3. Query Geocoder (slowest path)
        return try {
            // The Geocoder gets the unrounded coordinates. The address stored under the rounded
            // key is therefore the one for whichever point in that cell was asked first.
            val addresses = getFromLocation(latitude, longitude, 1)
            val result = if (addresses != null && addresses.isNotEmpty()) {
                val address = addresses[0]
                // city falls back from locality to subAdminArea to adminArea. For example, with
                // locality null, subAdminArea "X County" and adminArea "Y", both city and county
                // become "X County".
                val city = address.locality
                    ?: address.subAdminArea
                    ?: address.adminArea
                
                val locationInfo = LocationInfo(
                    city = city,
                    county = address.subAdminArea,
                    state = address.adminArea,
                    country = address.countryName
                )
                locationInfo
            } else {
                // Null, timed-out or empty geocoder output becomes LocationInfo.EMPTY, which is
                // still cached in memory below.
                LocationInfo.EMPTY
            }
            
            // Store in memory cache
            locationCache[key] = result
            
            // Store in database cache (only if we have meaningful data)
            if (result != LocationInfo.EMPTY) {
                // Only results not equal to LocationInfo.EMPTY are persisted, so an empty answer
                // lives in memory only and is asked again by a new instance. A failed write is
                // logged, and the result is still returned.
                try {
                    locationDao.insertLocation(
                        LocationCacheEntity(
                            key = coordKey,
                            city = result.city,
                            county = result.county,
                            state = result.state,
                            country = result.country
                        )
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException(TAG, e)
                    Log.e(TAG, "Error saving to database cache")
                }
            }
            
            val elapsed = System.currentTimeMillis() - startTime
            Log.d(TAG, "getNearestCity completed in ${elapsed}ms, result: $result")
            result
        } catch (e: Exception) {
            // Any exception from the geocoder path, including the onError IOException, yields
            // EMPTY without touching either cache, so the next call retries.
            val elapsed = System.currentTimeMillis() - startTime
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error getting location name, took ${elapsed}ms")
            LocationInfo.EMPTY
        }
    }
    
    /**
     * Get POI address from coordinates using API with database + memory caching
     */
    suspend fun getPoiAddress(latitude: Double, longitude: Double): String? {
        val startTime = System.currentTimeMillis()
        
        // Round coordinates for consistent caching
        val roundedLat = Math.rint(latitude * 10000) / 10000.0
        val roundedLon = Math.rint(longitude * 10000) / 10000.0
        val key = LocationKey(roundedLat, roundedLon)
        // Uses the same rounding and two-key scheme as getNearestCity. poiCache and the DAO's POI
        // records are kept apart from the address caches.
        val coordKey = "$roundedLat,$roundedLon"
        
        // 1. Check memory cache first
        poiCache[key]?.let { cached ->
            val elapsed = System.currentTimeMillis() - startTime
            Log.d(TAG, "getPoiAddress from memory cache in ${elapsed}ms, result: $cached")
            // A memory hit returns at once without touching the DAO or the API.
            return cached
        }
        
        // 2. Check database cache
        try {
            // A database hit is promoted into poiCache. DAO read errors are logged and fall
            // through to the API.
            val dbResult = locationDao.getPoi(coordKey)
            if (dbResult != null) {
                val cached = dbResult.poiName
                poiCache[key] = cached
                val elapsed = System.currentTimeMillis() - startTime
                Log.d(TAG, "getPoiAddress from database cache in ${elapsed}ms, result: $cached")
                return cached
            }
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error reading POI from database cache")
        }
        
        // 3. Query API (slowest path)
        val result = try {
            // The request carries the raw coordinates, the same tag string that
            // selectBestPoiLocation ranks by, a radius of 5000 and a limit of 20 candidates.
            val params = mutableMapOf<String, Any>()
            params["latitude"] = latitude
            params["longitude"] = longitude
            // Default POI tags
            val defaultPoiTags = "boundary:national_park,boundary:protected_area,airport,tourism:theme_park,natural:beach,natural:peak,leisure:stadium,building:skyscraper,railway_station,college,tourism:zoo,tourism:museum,historic:castle,tourism:aquarium,historic:memorial"
            params["tag"] = defaultPoiTags
            params["radius"] = 5000
            params["limit"] = 20
            // execute() is Retrofit's synchronous call, and this method does not switch
            // dispatcher, so the calling thread waits for the response. Network errors surface as
            // exceptions caught below.
            val response = ApiClient.getService(FPApiStores::class.java).getLocationPoi(params).execute()
            
            if (!response.isSuccessful) {
                val elapsed = System.currentTimeMillis() - startTime
                Log.d(TAG, "API returned no valid result for POI, took ${elapsed}ms")
                null
            } else {
                val responseBody = response.body()
                // A body whose result flag is missing or false counts as no result, the same as a
                // non-2xx status.
                if (responseBody == null || !responseBody.optBoolean("result")) {
                    val elapsed = System.currentTimeMillis() - startTime
                    Log.d(TAG, "API returned no valid result for POI, took ${elapsed}ms")
                    null
                } else {
                    val data = responseBody.optJSONArray("data")
                    
                    // A missing or empty data array gives null, and so does one where
                    // selectBestPoiLocation drops every candidate.
                    if (data != null && data.length() > 0) {
                        val bestLocation = selectBestPoiLocation(data)
                        if (bestLocation != null) {
                            // The name goes into memory here and into the database after the null
                            // check below. Concurrent misses for one cell each query the API, and
                            // the later write wins.
                            poiCache[key] = bestLocation
                            bestLocation
                        } else {
                            val elapsed = System.currentTimeMillis() - startTime
                            Log.d(TAG, "API returned no valid result for POI, took ${elapsed}ms")
                            null
                        }
                    } else {
                        val elapsed = System.currentTimeMillis() - startTime
                        Log.d(TAG, "API returned no valid result for POI, took ${elapsed}ms")
                        null
                    }
                }
            }
        } catch (e: Exception) {
            val elapsed = System.currentTimeMillis() - startTime
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "API call failed for POI, took ${elapsed}ms")
            null
        }
        
        // No result: the reason has already been logged
        if (result == null) {
            // Null results are cached nowhere, so each later call for this cell queries the API
            // again.
            return null
        }
        
        // Store in database cache
        try {
            // A failed database write is only logged; the name is already in poiCache and is still
            // returned.
            locationDao.insertPoi(
                PoiCacheEntity(
                    key = coordKey,
                    poiName = result
                )
            )
        } catch (e: Exception) {
            LoggerUtil.logException(TAG, e)
            Log.e(TAG, "Error saving POI to database cache")
        }
        
        val elapsed = System.currentTimeMillis() - startTime
        Log.d(TAG, "getPoiAddress via API completed in ${elapsed}ms, result: $result")
        return result
    }
}
