/*
 * Works out a home location from photo GPS data and caches it. detectHomeLocationV2 first returns
 * any address stored under "home_v2". Otherwise it splits photos by local calendar day and thins
 * each day's points so that kept points are at least 20 km apart. It counts distinct days per
 * resolution-5 H3 cell, averages the coordinates of the cell with the most days, reverse-geocodes
 * that point through locationService and stores the address. The private helpers fetch a backend
 * home address, with its own cache and forward geocoding, and group locations into city clusters
 * by H3 cell or by 50 km proximity before merging them by reverse-geocoded city.
 */
package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.uber.h3core.H3Core
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Detects the user's home location by clustering photos and reverse geocoding.
 *
 * Algorithm (H3 per-day clustering):
 * 1. Group photos by day
 * 2. Convert each photo location to an H3 index (resolution 5), skipping photos
 *    within 20km of the last kept location of the same day
 * 3. Count unique days in each H3 cell
 * 4. Select top H3 index (most days)
 * 5. Extract GPS coordinates from that H3 index's photos
 * 6. Calculate spatial centroid
 * 7. Reverse geocode centroid using the location service
 * 8. Cache result in SmartAlbumDataStore as home_v2
 */
class HomeLocationDetector(private val locationService: DefaultLocationService) {

    companion object {
        private const val TAG = "HomeLocationDetector"

        /**
         * Measured in meters, while haversineDistanceKm returns kilometers, so the caller
         * multiplies by 1000 before comparing.
         */
        private const val MAX_DISTANCE_JUMP_METERS = 20_000.0 // Skip photos within 20km of the last kept location in the same day

        /**
         * Created on first use and shared by every instance of the class; both
         * detectHomeLocationV2 and clusterByCityH3 convert through it.
         */
        private val h3Core: H3Core by lazy { H3Core.newInstance() }

        /**
         * Great-circle distance in kilometers on a sphere of radius 6371 km, with inputs in
         * degrees. Example: from (0, 0) to (1, 0), dLat is about 0.01745 rad, so the result is
         * about 6371 × 0.01745 ≈ 111.2 km.
         */
        fun haversineDistanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val earthRadiusKm = 6371.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val startLat = Math.toRadians(lat1)
            val endLat = Math.toRadians(lat2)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    sin(dLon / 2) * sin(dLon / 2) * cos(startLat) * cos(endLat)
            // c is the central angle in radians, and the atan2 form of the haversine step gives it
            // from a.
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            return earthRadiusKm * c
        }
    }

    /**
     * Main detection method using H3 per-day clustering.
     *
     * @param photos List of photos to analyze
     * @return HomeDetectionResult with detected address, or an unsuccessful result
     */
    suspend fun detectHomeLocationV2(
        photos: List<SmartAlbumPhoto>
    ): HomeDetectionResult {

        Log.d(TAG, "detectHomeLocationV2: Starting with ${photos.size} photos")

        // Check cache first
        val cachedAddress = try {
            // A blank stored string counts as no cache. A parse error is logged below and also
            // treated as a miss, so a corrupt entry leads to recomputation rather than a failure.
            SmartAlbumDataStore.getDataStore().getString("home_v2")?.takeIf { it.isNotEmpty() }?.let {
                SmartAlbumDataStore.parseAddressInfo(JSONObject(it))
            }
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
            null
        }
        // A cache hit returns before the photos are looked at, so later photos never change a
        // stored home while "home_v2" stays in the store.
        if (cachedAddress != null) {
            Log.d(TAG, "detectHomeLocationV2: Returning cached home: ${cachedAddress.city}")
            return HomeDetectionResult(
                cachedAddress,
                true,
                HomeDetectionMethod.H3_PER_DAY_CLUSTERING
            )
        }

        // This check comes after the cache lookup, so an empty photo list can still return a
        // cached home.
        if (photos.isEmpty()) {
            Log.d(TAG, "detectHomeLocationV2: No photos provided")
            return HomeDetectionResult(
                null,
                false,
                HomeDetectionMethod.UNDETERMINED
            )
        }

        // ──────────────── H3-based per-day clustering ────────────────
        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Sorting by capture time, which groupBy keeps inside each group, makes "last kept
        // location" mean the previous kept photo in time.
        val sortedPhotos = photos.sortedBy { it.capturedAt }

        // SimpleDateFormat uses the device's default time zone, so the grouping follows local
        // calendar days, with capturedAt read as epoch milliseconds.
        val photosByDay = sortedPhotos.groupBy { dayFormat.format(Date(it.capturedAt)) }
        Log.d(TAG, "detectHomeLocationV2: Found ${photosByDay.size} days with photos")

        // Maps each cell to the set of day keys that had a kept photo in it, so several photos on
        // one day count as one day for that cell.
        val h3DaysMap = mutableMapOf<Long, MutableSet<String>>()
        // Maps each cell to the coordinates of every kept photo, duplicates included, for the
        // centroid step.
        val h3LocationsMap = mutableMapOf<Long, MutableList<Pair<Double, Double>>>()

        for ((day, photosForDay) in photosByDay) {
            // Reset for each day, so the first valid photo of every day is always kept.
            var lastLat: Double? = null
            var lastLng: Double? = null
            for (photo in photosForDay) {
                // The non-null assertions below depend on this check.
                if (!photo.hasValidLocation()) continue

                val lat = photo.latitude!!
                val lng = photo.longitude!!

                // Skip photos close to the last kept location within the day
                val segmentDistance = if (lastLat != null && lastLng != null) {
                    (haversineDistanceKm(lastLat, lastLng, lat, lng)) * 1000
                } else {
                    Double.MAX_VALUE // first valid photo is always kept
                }
                // Example for one day: points at 0 km, 5 km and 30 km along a line. The first is
                // kept, the second is 5 km from it and skipped, and the third is 30 km from the
                // kept first point and kept. A day spent in one area therefore adds one point, and
                // a trip adds points in several places.
                if (segmentDistance < MAX_DISTANCE_JUMP_METERS) continue

                // Convert to H3 index
                val h3Index = try {
                    // A conversion failure skips only this photo and leaves lastLat/lastLng
                    // unchanged, so the next photo is compared to the earlier kept point.
                    h3Core.latLngToCell(lat, lng, 5)
                } catch (e: Exception) {
                    Log.e(TAG, "detectHomeLocationV2: Failed to convert to H3 index", e)
                    continue
                }

                // Adding the day to a set makes repeated photos of that day in this cell count
                // once.
                h3DaysMap.getOrPut(h3Index) { mutableSetOf() }.add(day)
                h3LocationsMap.getOrPut(h3Index) { mutableListOf() }.add(Pair(lat, lng))

                // Updated only after a photo is kept and converted, so skipped photos never move
                // the reference point.
                lastLat = lat
                lastLng = lng
            }
        }

        // This is empty when no photo had a valid location or every conversion failed.
        if (h3DaysMap.isEmpty()) {
            Log.d(TAG, "detectHomeLocationV2: No H3 indices found")
            return HomeDetectionResult(
                null,
                false,
                HomeDetectionMethod.UNDETERMINED
            )
        }

        // Select H3 index with most unique days
        val topH3IndexWithDaysCount = h3DaysMap
            .map { (h3Index, days) -> h3Index to days.size }
            .sortedByDescending { it.second }
            .firstOrNull()

        // The selection above ranks cells by distinct-day count. The sort is stable and
        // mutableMapOf keeps insertion order, so on a tie the cell that first got a kept photo in
        // time wins. Example: A has days {d1, d3} and B has {d2, d4}; A was first filled on d1, so
        // A is chosen.
        if (topH3IndexWithDaysCount == null) {
            Log.d(TAG, "detectHomeLocationV2: No valid H3 index found")
            return HomeDetectionResult(
                null,
                false,
                HomeDetectionMethod.UNDETERMINED
            )
        }

        Log.d(TAG, "detectHomeLocationV2: Selected H3 index with ${topH3IndexWithDaysCount.second} unique days of photos")

        // The centroid uses every kept photo in the chosen cell, so it is weighted by photo count,
        // while the choice of cell used day count.
        val locationsForTopH3 = h3LocationsMap[topH3IndexWithDaysCount.first]
        if (locationsForTopH3.isNullOrEmpty()) {
            Log.d(TAG, "detectHomeLocationV2: No GPS locations for home H3")
            return HomeDetectionResult(
                null,
                false,
                HomeDetectionMethod.UNDETERMINED
            )
        }

        // Calculate centroid
        val (centriodLat, centroidLng) = SmartAlbumRepository.computeCenter(locationsForTopH3)
        Log.d(TAG, "detectHomeLocationV2: Home location centroid: ($centriodLat, $centroidLng)")

        // Reverse geocode
        val locationInfo = locationService.resolveLocation(centriodLat, centroidLng)
        // A result without a city name is reported as undetermined, and nothing is cached, so the
        // next call runs the whole analysis again.
        val city = locationInfo?.city
        val addressInfo = if (locationInfo != null && !city.isNullOrEmpty()) {
            Log.d(TAG, "detectHomeLocationV2: Reverse geocoded home to: ${locationInfo.city}, ${locationInfo.state}, ${locationInfo.county}, ${locationInfo.country}")
            AddressInfo(
                city = locationInfo.city,
                county = locationInfo.county,
                state = locationInfo.state,
                country = locationInfo.country,
                latitude = centriodLat,
                longitude = centroidLng
            )
        } else {
            Log.d(TAG, "detectHomeLocationV2: Could not determine city name")
            return HomeDetectionResult(
                null,
                false,
                HomeDetectionMethod.UNDETERMINED
            )
        }

        // Cache to SmartAlbumDataStore
        try {
            // Only successful detections reach this point. A failure to store is logged and
            // ignored, and the result is still returned.
            SmartAlbumDataStore.getDataStore().putString("home_v2",
                SmartAlbumDataStore.addressToJson(addressInfo).toString()
            )
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
        }

        return HomeDetectionResult(
            addressInfo,
            true,
            HomeDetectionMethod.H3_PER_DAY_CLUSTERING
        )
    }

    /**
     * Data class to hold GPS coordinate and reverse geocoding result.
     */
    private data class GroupLocation(
        val latitude: Double,
        val longitude: Double,
        val cityName: String? = null,
        val stateName: String? = null,
        val countryName: String? = null
    )

    /**
     * Data class to hold city cluster information.
     */
    private data class CityCluster(
        val cityName: String?,
        val countyName: String?,
        val stateName: String?,
        val countryName: String?,
        val locations: MutableList<Pair<Double, Double>>,
        var groupCount: Int
    )

    /**
     * Returns the home address known to the backend (delivered address and IP address),
     * filling missing coordinates by forward geocoding. Cached in SmartAlbumDataStore
     * when a delivered address is present.
     */
    private suspend fun getBackendHomeAddress(): HomeAddress? {
        // Check cache first
        val cachedHomeAddress = try {
            // The cached value holds optional "deliveredAddress" and "ipAddress" objects. Any
            // non-empty JSON that parses produces a HomeAddress, even when both parts are missing.
            val json = SmartAlbumDataStore.getDataStore().getString("backend_home_address")
            if (!json.isNullOrEmpty()) {
                val jsonObject = JSONObject(json)
                val deliveredJson = jsonObject.optJSONObject("deliveredAddress")
                val ipJson = jsonObject.optJSONObject("ipAddress")
                HomeAddress(
                    deliveredJson?.let { SmartAlbumDataStore.parseAddressInfo(it) },
                    ipJson?.let { SmartAlbumDataStore.parseAddressInfo(it) }
                )
            } else {
                null
            }
        } catch (e: Exception) {
            LoggerUtil.logException("SmartAlbumDataStore", e)
            null
        }
        /**
         * A cache hit skips the network request entirely.
         */
        if (cachedHomeAddress != null) {
            Log.d(TAG, "getBackendHomeAddress: Returning cached home address")
            return cachedHomeAddress
        }

        return try {
            // execute() runs the request synchronously and blocks the calling thread until the
            // response arrives.
            val response = ApiClient.getService(FPApiStores::class.java).getLocationInfo().execute()
            if (!response.isSuccessful) {
                Log.d(TAG, "getBackendHomeAddress: API call failed with code ${response.code()}")
                return null
            }
            val body = response.body()
            // The body is a JSON object whose "result" flag must be true; a missing flag reads as
            // false.
            val success = body != null && body.optBoolean("result")
            if (!success) {
                Log.d(TAG, "getBackendHomeAddress: API returned result=false")
                return null
            }
            val addressJson = body?.optJSONObject("address")
            val ipJson = body?.optJSONObject("ip")

            // optString gives an empty string for a missing key, and optDouble gives NaN for a
            // missing or non-numeric value; both are mapped to null here.
            var deliveredAddress = addressJson?.let { json ->
                AddressInfo(
                    city = json.optString("city").takeIf { it.isNotEmpty() },
                    county = json.optString("county").takeIf { it.isNotEmpty() },
                    state = json.optString("state").takeIf { it.isNotEmpty() },
                    country = json.optString("country").takeIf { it.isNotEmpty() },
                    latitude = json.optDouble("lat").takeIf { !it.isNaN() },
                    longitude = json.optDouble("lng").takeIf { !it.isNaN() }
                )
            }
            var ipAddress = ipJson?.let { json ->
                AddressInfo(
                    city = json.optString("city").takeIf { it.isNotEmpty() },
                    county = json.optString("county").takeIf { it.isNotEmpty() },
                    state = json.optString("state").takeIf { it.isNotEmpty() },
                    country = json.optString("country").takeIf { it.isNotEmpty() },
                    latitude = json.optDouble("lat").takeIf { !it.isNaN() },
                    longitude = json.optDouble("lng").takeIf { !it.isNaN() }
                )
            }

            // Fill missing coordinates by forward geocoding
            if (deliveredAddress != null && (deliveredAddress.latitude == null || deliveredAddress.longitude == null)) {
                // This runs only when a coordinate is missing. Both coordinates are replaced
                // together, and a failed lookup leaves the address with its nulls.
                val coordinates = getCoordinatesFromAddress(deliveredAddress)
                if (coordinates != null) {
                    deliveredAddress = deliveredAddress.copy(latitude = coordinates.first, longitude = coordinates.second)
                    Log.d(TAG, "getBackendHomeAddress: Filled deliveredAddress coordinates using Geocoder")
                }
            }
            if (ipAddress != null && (ipAddress.latitude == null || ipAddress.longitude == null)) {
                val coordinates = getCoordinatesFromAddress(ipAddress)
                if (coordinates != null) {
                    ipAddress = ipAddress.copy(latitude = coordinates.first, longitude = coordinates.second)
                    Log.d(TAG, "getBackendHomeAddress: Filled ipAddress coordinates using Geocoder")
                }
            }

            val homeAddress = HomeAddress(deliveredAddress, ipAddress)
            Log.d(TAG, "getBackendHomeAddress: deliveredAddress=$deliveredAddress, ipAddress=$ipAddress")
            // Only a result with a delivered address is cached, so a result with only an IP
            // address is fetched again on every call.
            if (deliveredAddress != null) {
                SmartAlbumDataStore.saveHomeAddress(homeAddress)
                Log.d(TAG, "getBackendHomeAddress: Cached home address")
            }
            homeAddress
        } catch (e: Exception) {
            // Network, HTTP and JSON errors all end here and give null.
            LoggerUtil.logException(TAG, e)
            null
        }
    }

    /**
     * Clusters locations by city using H3 cells, falling back to distance-based
     * clustering if H3 clustering fails.
     */
    private suspend fun clusterByCity(locations: List<GroupLocation>): List<CityCluster> {
        // Any exception from the H3 path, including one from reverse geocoding, runs the fallback,
        // which reverse-geocodes its own clusters again.
        return try {
            clusterByCityH3(locations)
        } catch (e: Exception) {
            Log.e(TAG, "clusterByCity: H3 clustering failed, using fallback method", e)
            clusterByCityFallback(locations)
        }
    }

    /**
     * Distance-based clustering fallback.
     *
     * Groups locations by a city-level distance threshold rather than H3 cells.
     * A location within 50km of any location of a cluster joins that cluster.
     *
     * @param locations List of locations to cluster
     * @return List of city clusters with location info and weight
     */
    private suspend fun clusterByCityFallback(locations: List<GroupLocation>): List<CityCluster> {
        // Distance-based clustering
        val cityGroups = mutableListOf<CityCluster>()
        // This is a single greedy pass that depends on order. Example: A at 0 km, B at 80 km and C
        // at 40 km on one line, taken in that order. A starts cluster 1, and B is more than 50 km
        // from A, so it starts cluster 2. C is checked against cluster 1 first and joins it.
        // Clusters 1 and 2 are never merged with each other.
        for (group in locations) {
            var merged = false
            for (cityGroup in cityGroups) {
                // 只要在cluster距离内，就合并。用每个点形成的子簇与其他子簇合并, 而不是一部分点作为中心合并。
                val isNearby = cityGroup.locations.any { member ->
                    haversineDistanceKm(group.latitude, group.longitude, member.first, member.second) <= 50.0
                }
                if (isNearby) {
                    // Merge into existing cluster
                    cityGroup.locations.add(Pair(group.latitude, group.longitude))
                    // For every cluster here, groupCount stays equal to the number of its
                    // locations.
                    cityGroup.groupCount += 1
                    merged = true
                    break
                }
            }
            if (!merged) {
                // Create new cluster
                cityGroups.add(CityCluster(
                    cityName = null,
                    countyName = null,
                    stateName = null,
                    countryName = null,
                    locations = mutableListOf(Pair(group.latitude, group.longitude)),
                    groupCount = 1
                ))
            }
        }
        Log.d(TAG, "clusterByCityFallback: Created ${cityGroups.size} distance-based clusters")

        // Hold all cluseterData
        val cityDatas = mutableMapOf<CityCluster, LocationInfo?>()
        for (cluster in cityGroups) {
            // The reverse-geocoded point is the cluster's first location, not an average of its
            // members.
            val centroidLat = cluster.locations.first().first
            val centroidLng = cluster.locations.first().second

            val locationInfo = locationService.resolveLocation(centroidLat, centroidLng)
            // The keys are data-class values hashed by content, so these clusters must not change
            // before the lookup loop below. The merged clusters therefore copy the location list
            // instead of sharing it.
            cityDatas[cluster] = locationInfo
        }

        // Aggregate distance clusters by city name to handle split locations
        // (e.g., one physical city that's too large for distance clustering)
        val mergedClusters = mutableMapOf<String, CityCluster>()
        for (cluster in cityGroups) {
            val locationInfo = cityDatas[cluster]
            // The key joins city, state and country with "|". A null city becomes "Unknown", so
            // all unresolved clusters collapse into one. County is not part of the key, so the
            // first county seen is the one kept. Example: city Lyon, state null, country France
            // gives "Lyon||France".
            val cityKey = (locationInfo?.city ?: "Unknown") +
                    "|" + (locationInfo?.state ?: "") +
                    "|" + (locationInfo?.country ?: "")

            val existingCluster = mergedClusters[cityKey]
            if (existingCluster != null) {
                // Merge into existing city cluster
                existingCluster.locations.addAll(cluster.locations)
                // Summing the counts keeps groupCount equal to the number of locations after
                // merging.
                existingCluster.groupCount += cluster.groupCount
            } else {
                // Create new merged cluster
                mergedClusters[cityKey] = CityCluster(
                    cityName = locationInfo?.city,
                    countyName = locationInfo?.county,
                    stateName = locationInfo?.state,
                    countryName = locationInfo?.country,
                    locations = cluster.locations.toMutableList(),
                    groupCount = cluster.groupCount
                )
            }
        }
        Log.d(TAG, "clusterByCityFallback: Aggregated ${cityGroups.size} distance clusters into ${mergedClusters.size} city clusters")

        // The clusters come out in the order their city keys were first seen.
        return mergedClusters.values.toList()
    }

    private suspend fun clusterByCityH3(locations: List<GroupLocation>): List<CityCluster> {

        val h3IndexGroups = mutableMapOf<Long, MutableList<Pair<Double, Double>>>()
        locations.forEach { location ->
            val h3Index = h3Core.latLngToCell(location.latitude, location.longitude, 5)
            h3IndexGroups.getOrPut(h3Index) { mutableListOf() }
                .add(Pair(location.latitude, location.longitude))
        }

        Log.d(TAG, "clusterByCityH3: Grouped ${locations.size} locations into ${h3IndexGroups.size} H3 cells")


        // Hold all cluseterData
        val cityDatas = mutableMapOf<Long, LocationInfo?>()
        for (cluster in h3IndexGroups) {
            // As in the fallback, only the first point in each cell is reverse-geocoded.
            val centroidLat = cluster.value.first().first
            val centroidLng = cluster.value.first().second

            val locationInfo = locationService.resolveLocation(centroidLat, centroidLng)
            cityDatas[cluster.key] = locationInfo
        }

        // Aggregate H3 cells by city name to handle split locations
        val mergedClusters = mutableMapOf<String, CityCluster>()
        for (cluster in h3IndexGroups) {
            val locationInfo = cityDatas[cluster.key]
            val cityKey = (locationInfo?.city ?: "Unknown") +
                    "|" + (locationInfo?.state ?: "") +
                    "|" + (locationInfo?.country ?: "")

            val existingCluster = mergedClusters[cityKey]
            if (existingCluster != null) {
                // Merge into existing city cluster
                existingCluster.locations.addAll(cluster.value)
                // The count grows by the number of the cell's points, so groupCount matches the
                // number of locations here too.
                existingCluster.groupCount += cluster.value.size
            } else {
                // Create new merged cluster
                mergedClusters[cityKey] = CityCluster(
                    cityName = locationInfo?.city,
                    countyName = locationInfo?.county,
                    stateName = locationInfo?.state,
                    countryName = locationInfo?.country,
                    locations = cluster.value.toMutableList(),
                    groupCount = cluster.value.size
                )
            }
        }

        Log.d(TAG, "clusterByCityH3: Aggregated ${h3IndexGroups.size} H3 cells into ${mergedClusters.size} city clusters")

        return mergedClusters.values.toList()
    }

    /**
     * Forward geocode address to coordinates.
     * Queries are built from AddressInfo components (city, state, country).
     *
     * @param address AddressInfo to geocode
     * @return Pair of (latitude, longitude) or null if geocoding failed
     */
    private suspend fun getCoordinatesFromAddress(address: AddressInfo): Pair<Double, Double>? {
        return try {
            // Build address components that are available
            val components = mutableListOf<String>()
            // County is left out of the query. The parts present are joined in city, state,
            // country order; for example, city Lyon with country France gives "Lyon, France".
            address.city?.let { components.add(it) }
            address.state?.let { components.add(it) }
            address.country?.let { components.add(it) }

            if (components.isEmpty()) {
                Log.d(TAG, "getCoordinatesFromAddress: No address components available")
                return null
            }

            val addressString = components.joinToString(", ")
            Log.d(TAG, "getCoordinatesFromAddress: Looking up coordinates for: $addressString")

            // On timeout withTimeoutOrNull returns null, which takes the "no coordinates" branch.
            // The timeout can only interrupt the lookup where it suspends.
            val geocodeResult = withTimeoutOrNull(5000L) {
                locationService.getFromLocationName(addressString)
            }

            if (!geocodeResult.isNullOrEmpty()) {
                // Only the first geocoder match is used.
                val result = Pair(geocodeResult[0].latitude, geocodeResult[0].longitude)
                Log.d(TAG, "getCoordinatesFromAddress: Found coordinates: $result")
                result
            } else {
                Log.d(TAG, "getCoordinatesFromAddress: No coordinates found for: $addressString")
                null
            }
        } catch (e: Exception) {
            // Any exception during the lookup is logged and gives null, the same as no match.
            LoggerUtil.logException(TAG, e)
            null
        }
    }
}
