/*
 * Turns a list of photos into location-based smart albums, delivered as a Flow. getSmartAlbums
 * first detects a home address from the photos. It then clusters the photos that have coordinates
 * into groups within 50 km of each other, resolves each cluster to a city, and folds the cities
 * into groups by home city, home state, home country and abroad. Photos without coordinates become
 * a group of their own. For each group it builds a named album, looking up points of interest in
 * H3 cells when the holiday check applies, then merges adjacent albums and computes statistics. A
 * lazily created H3Core and a per-thread date formatter are shared by all instances.
 */
package com.zalrolix.gallerylib.smartalbum

import android.app.Application
import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.uber.h3core.H3Core
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Repository for smart album functionality
 * Implements intelligent photo grouping by temporal patterns and location
 */
class SmartAlbumRepository(context: Application) {
    private val context: Context = context
    /**
     * The collaborators are wired to share state: nameGenerator and the POI checks in
     * createEnrichedSmartAlbum read the same locationData, homeDetector uses the same
     * locationService that resolves cities and POIs, and albumMerger names merged albums through
     * the same nameGenerator.
     */
    internal val locationService = DefaultLocationService(context)
    private val locationData = LocationData(context)
    private val nameGenerator = SmartAlbumNameGenerator(context, locationData)
    private val homeDetector = HomeLocationDetector(locationService)
    private val locationReader = PhotoLocationReader(context)
    private val albumMerger = SmartAlbumMerger(nameGenerator)

    companion object {
        // Shared by every repository instance and created on first use; Kotlin's default lazy is
        // synchronized, so concurrent first callers get one H3Core. If creating it throws, the
        // callers' try blocks handle the exception.
        private val h3Core = lazy { H3Core.newInstance() }

        /**
         * Calculate geographic center from list of lat/lng pairs
         */
        fun computeCenter(locations: List<Pair<Double, Double>>): Pair<Double, Double> {
            // An empty list yields (0.0, 0.0), so callers cannot tell "no locations" apart from a
            // real point at that spot.
            if (locations.isEmpty()) return Pair(0.0, 0.0)

            // Each point is turned into a unit vector on the sphere and the vectors are averaged,
            // so longitudes on both sides of ±180° average correctly. Example: (0, 0) and (0, 90)
            // give x = 0.5, y = 0.5, z = 0, which converts back to latitude 0 and longitude 45.
            var x = 0.0
            var y = 0.0
            var z = 0.0

            for ((lat, lng) in locations) {
                val latRad = Math.toRadians(lat)
                val lngRad = Math.toRadians(lng)

                x += kotlin.math.cos(latRad) * kotlin.math.cos(lngRad)
                y += kotlin.math.cos(latRad) * kotlin.math.sin(lngRad)
                z += kotlin.math.sin(latRad)
            }

            val count = locations.size
            x /= count
            y /= count
            z /= count

            // Converts the averaged vector back to spherical coordinates; its length is not needed
            // because atan2 only uses the ratios between the components.
            val centralLng = kotlin.math.atan2(y, x)
            val centralLat = kotlin.math.atan2(z, kotlin.math.sqrt(x * x + y * y))

            return Pair(Math.toDegrees(centralLat), Math.toDegrees(centralLng))
        }

        // SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
        // instance. The pattern uses the default time zone, and its zero-padded year-month-day
        // keys sort as text in calendar order.
        object DateFormatter {
            val formatter: ThreadLocal<SimpleDateFormat> = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd") }
        }
    }

    /**
     * Convert grouped locations to a distinct list of LocationWithCount
     */
    private fun List<Pair<String, CityGroup>>.toLocationCounts(): List<LocationWithCount> =
        this.mapNotNull { (_, cityGroup) ->
            cityGroup.locationInfo?.takeIf { it != LocationInfo.EMPTY }?.let {
                // Cities with a null or EMPTY locationInfo are dropped, so the result can be
                // shorter than the input. The count is the number of photos in that city group,
                // and entries with the same location are not combined.
                LocationWithCount(it, cityGroup.photos.size)
            }
        }

    /**
     * Helper to check if two locations are likely in the same city
     * (same H3 resolution-5 cell, or within 50km)
     */
    internal fun isLikelyInSameCity(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Boolean {
        // An exact match of resolution-5 H3 cells settles the question without computing a
        // distance. Cells at that resolution are only a rough area, so two nearby points on
        // opposite sides of a cell border fall through to the distance test.
        try {
            val h3Resolution5GridDisk = 5
            if (h3Core.value.latLngToCell(lat1, lng1, h3Resolution5GridDisk) ==
                h3Core.value.latLngToCell(lat2, lng2, h3Resolution5GridDisk)
            ) {
                return true
            }
        } catch (e: Exception) {
            // A failure in H3, including creating the shared H3Core, is only logged; the haversine
            // test below still gives an answer.
            Log.e(
                "SmartAlbumRepository",
                "isLikelyInSameCityH3: Error calculating H3 grid distance",
                e
            )
        }

        // Haversine great-circle distance on a sphere with a mean radius of 6371 km.
        val earthRadiusKm = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)

        val a =
            sin(dLat / 2) * sin(dLat / 2) +
                    cos(lat1Rad) * cos(lat2Rad) *
                    sin(dLng / 2) * sin(dLng / 2)
        // Example: two points 0.4° of latitude apart on one meridian give c ≈ 0.00698 rad, or
        // about 44.5 km, which passes; a full degree apart is about 111 km, which fails.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val distance = earthRadiusKm * c

        return distance <= 50.0
    }

    /**
     * Helper to group photos by proximity (50km radius)
     */
    internal fun groupByProximity(photos: List<SmartAlbumPhoto>): List<List<SmartAlbumPhoto>> {
        // Every photo must have non-null latitude and longitude, or the !! throws. getCityGroups
        // partitions the photos before calling this.
        val groups = mutableListOf<MutableList<SmartAlbumPhoto>>()

        for (photo in photos) {
            val lat = photo.latitude!!
            val lng = photo.longitude!!

            // Greedy clustering: a photo joins the first existing group whose first photo is
            // within range, not the nearest group and not the group's centre. The result therefore
            // depends on input order. Example: with A, then B 40 km from A, then C 40 km past B
            // (80 km from A), B joins A's group but C starts a new one.
            val matchingGroup = groups.find { group ->
                val firstPhoto = group.first()
                isLikelyInSameCity(
                    lat, lng,
                    firstPhoto.latitude!!, firstPhoto.longitude!!
                )
            }

            if (matchingGroup != null) {
                matchingGroup.add(photo)
            } else {
                groups.add(mutableListOf(photo))
            }
        }

        Log.d(
            "SmartAlbumRepository",
            "groupByProximity: Created ${groups.size} proximity groups (50km)"
        )
        // Returns read-only copies, so callers cannot add to the working lists.
        return groups.map { it.toList() }
    }

    /**
     * Helper: Create time-based groups for fallback strategy
     */
    private fun createTimeBasedGroups(
        photos: List<SmartAlbumPhoto>,
        activityFactor: Float,
        minPhotos: Int
    ): List<List<SmartAlbumPhoto>> {
        // Sorting first means each day's list is in capture order. The days themselves are ordered
        // later by the sorted map.
        val sortedPhotos = photos.sortedBy { it.capturedAt }

        val calendar = Calendar.getInstance()
        val photosByDate = mutableMapOf<String, MutableList<SmartAlbumPhoto>>()

        for (photo in sortedPhotos) {
            calendar.timeInMillis = photo.capturedAt
            // calendar.time is the same instant as capturedAt; the key is the local calendar day
            // in the default time zone.
            val dateKey = DateFormatter.formatter.get()!!.format(calendar.time)
            photosByDate.getOrPut(dateKey) { mutableListOf() }.add(photo)
        }

        // Days with fewer than minPhotos photos are dropped before runs are formed, so a thin day
        // breaks a run of consecutive days into two.
        val filteredPhotosByDate = photosByDate
            .toSortedMap()
            .filter { (_, photos) -> photos.size >= minPhotos }

        if (filteredPhotosByDate.isEmpty()) {
            Log.d("SmartAlbumRepository", "createTimeBasedGroups: No dates with >= $minPhotos photos")
            return emptyList()
        }

        val filteredDates = filteredPhotosByDate.keys.toList()
        Log.d("SmartAlbumRepository", "createTimeBasedGroups: Filtered to ${filteredDates.size} dates with >= $minPhotos photos")

        val dateFormat = DateFormatter.formatter.get()!!
        val consecutiveGroups = mutableListOf<MutableList<String>>()
        var currentConsecutiveGroup = mutableListOf<String>()

        // Walks the kept days in order and starts a new run whenever the gap to the previous kept
        // day is not exactly one calendar day.
        for ((i, dateKey) in filteredDates.withIndex()) {
            if (i == 0) {
                currentConsecutiveGroup.add(dateKey)
            } else {
                val prevDate = dateFormat.parse(filteredDates[i - 1])!!
                val currentDate = dateFormat.parse(dateKey)!!
                // Rounding the difference of midnights in whole days absorbs 23- and 25-hour days
                // at daylight-saving changes, which plain integer division would turn into 0 or 1
                // wrongly.
                val daysDiff = Math.round((currentDate.time - prevDate.time) / TimeUnit.DAYS.toMillis(1).toDouble())

                if (daysDiff == 1L) {
                    currentConsecutiveGroup.add(dateKey)
                } else {
                    // The current run is copied before being stored because the variable is then
                    // pointed at a new list.
                    consecutiveGroups.add(currentConsecutiveGroup.toMutableList())
                    currentConsecutiveGroup = mutableListOf(dateKey)
                }
            }
        }
        // The last run is never closed inside the loop, so it is added here; with at least one
        // kept day it is never empty.
        if (currentConsecutiveGroup.isNotEmpty()) consecutiveGroups.add(currentConsecutiveGroup)

        Log.d("SmartAlbumRepository", "createTimeBasedGroups: Created ${consecutiveGroups.size} consecutive date groups")

        fun filterGroupByActivity(
            dateKeys: List<String>,
            photosByDate: Map<String, List<SmartAlbumPhoto>>,
            activityFactor: Float,
            minPhotos: Int
        ): List<List<SmartAlbumPhoto>> {
            // A single day passes through whole; it is not compared with an average or checked
            // against minPhotos again.
            if (dateKeys.size == 1) return listOf(photosByDate[dateKeys[0]]!!)

            val dailyCounts = dateKeys.map { dateKey -> photosByDate[dateKey]!!.size }
            val averageDailyCount = dailyCounts.average().toFloat()
            // Example: daily counts 10, 2 and 8 with activityFactor 0.5 give an average of about
            // 6.67 and a threshold of about 3.33, so the middle day is removed and the run splits
            // into two one-day segments.
            val activityThreshold = averageDailyCount * activityFactor

            Log.d("SmartAlbumRepository", "filterGroupByActivity: Group of ${dateKeys.size} days, avg: ${averageDailyCount}, threshold: ${activityThreshold}")

            val mergedGroups = mutableListOf<List<String>>()
            val processedDays = dateKeys.map { dateKey ->
                val photoCount = photosByDate[dateKey]!!.size
                val shouldKeep = photoCount >= activityThreshold
                Triple(dateKey, photoCount, shouldKeep)
            }

            // Removed days act as separators. Kept days that touch stay in one segment, and the
            // photos of removed days do not appear in any output group.
            var currentSegment = mutableListOf<String>()
            for ((dateKey, count, shouldKeep) in processedDays) {
                if (shouldKeep) {
                    currentSegment.add(dateKey)
                } else {
                    if (currentSegment.isNotEmpty()) {
                        mergedGroups.add(currentSegment.toList())
                        currentSegment = mutableListOf()
                    }
                    Log.d("SmartAlbumRepository", "filterGroupByActivity: Removing date $dateKey with $count photos (< $activityThreshold)")
                }
            }

            if (currentSegment.isNotEmpty()) mergedGroups.add(currentSegment.toList())

            Log.d("SmartAlbumRepository", "filterGroupByActivity: Split into ${mergedGroups.size} segments after filtering")

            // Each segment's days are concatenated in date order. Segments below minPhotos are
            // dropped; because every kept day already has at least minPhotos, this matters mainly
            // when minPhotos is larger than a single day can supply.
            return mergedGroups.map { segment ->
                val segmentPhotos = mutableListOf<SmartAlbumPhoto>()
                for (dateKey in segment) segmentPhotos.addAll(photosByDate[dateKey]!!)
                segmentPhotos
            }.filter { segmentPhotos ->
                if (segmentPhotos.size >= minPhotos) {
                    true
                } else {
                    Log.d("SmartAlbumRepository", "createTimeBasedGroups: Filtering out activity-split group with ${segmentPhotos.size} photos (< $minPhotos)")
                    false
                }
            }
        }

        // Runs of one day skip the activity filter; longer runs may split into several groups, so
        // the result can hold more groups than there are runs.
        val result = mutableListOf<List<SmartAlbumPhoto>>()
        for (group in consecutiveGroups) {
            if (group.size == 1) {
                result.add(filteredPhotosByDate[group[0]]!!)
                continue
            }
            val filteredGroups = filterGroupByActivity(group, filteredPhotosByDate, activityFactor, minPhotos)
            result.addAll(filteredGroups)
        }

        Log.d("SmartAlbumRepository", "createTimeBasedGroups: Total ${result.size} final time-based groups after filtering")
        return result
    }

    private fun processCityGroups(
        cityGroupResult: CityGroupResult,
        homeLocation: AddressInfo?,
        minPhotosPerGroup: Int
    ): List<PhotoGroupData> {
        val cityGroups = cityGroupResult.cityGroups
        val photosWithoutLocation = cityGroupResult.photosWithoutLocation

        // The order is the map's own iteration order; nothing here sorts it.
        val sortedCities = cityGroups.keys.toList()
        Log.d("SmartAlbumRepository","processCityGroups: Processing ${sortedCities.size} cities")

        val finalResult = mutableListOf<PhotoGroupData>()

        val homeCity = homeLocation?.city
        val homeState = homeLocation?.state
        val homeCountry = homeLocation?.country

        // With no cities, only the group of photos without location, added at the end, can be
        // returned.
        if (sortedCities.isEmpty()) {
            // No cities, just return the photos without location
        } else if (sortedCities.size == 1) {
            // Single city - simple case
            val cityName = sortedCities.first()
            val cityGroup = cityGroups[cityName]!!
            val photos = cityGroup.photos

            // A lone city that is below minPhotosPerGroup is dropped, along with its photos.
            if (photos.size >= minPhotosPerGroup) {
                val singleCityLocations = listOf(cityName to cityGroup).toLocationCounts()
                finalResult.add(PhotoGroupData(photos, singleCityLocations))
                Log.d("SmartAlbumRepository","processCityGroups: Single city '$cityName' with ${photos.size} photos")
            }
        } else {
            // Multiple cities - apply hierarchical logic
            Log.d("SmartAlbumRepository","processCityGroups: Processing ${sortedCities.size} cities with hierarchical logic")

            // Only the multi-city branch of this when is taken here, because the two cases above
            // are already handled by the outer if.
            val locationHierarchyGroups =  when {
                sortedCities.isEmpty() -> emptyList()
                sortedCities.size == 1 -> {
                    // Single city - simple case
                    val photos = cityGroups.values.first().photos
                    val cityName = cityGroups.keys.first()
                    val single =
                        listOf(cityName to cityGroups.values.first()).toLocationCounts()
                    listOf(
                        PhotoGroupData(
                            photos,
                            single
                        )
                    )
                }

                else -> {
                    // Group cities by country
                    val countryMap = mutableMapOf<String?, MutableList<Pair<String, CityGroup>>>()
                    // The key is the country from the resolved location and can be null, so cities
                    // without a country share one bucket.
                    cityGroups.forEach { (cityName, cityGroup) ->
                        val country = cityGroup.locationInfo?.country
                        countryMap.getOrPut(country) { mutableListOf() }.add(cityName to cityGroup)
                    }

                    Log.d("SmartAlbumRepository", "processLocationHierarchy: Found ${countryMap.size} countries")

                    val allGroups = mutableListOf<PhotoGroupData>()

                    fun groupByStateForCountry(
                        cities: List<Pair<String, CityGroup>>,
                        homeState: String?,
                        homeCity: String?,
                        minPhotosPerGroup: Int
                    ): List<PhotoGroupData> {
                        fun groupByCityForState(
                            cities: List<Pair<String, CityGroup>>,
                            homeCity: String?,
                            minPhotosPerGroup: Int
                        ): List<PhotoGroupData> {
                            // Matches by the city-group key, which is the resolved city or, when
                            // the city is null, the display name, against the home city name.
                            val homeCityData = cities.firstOrNull { it.first == homeCity }
                            val otherCities: List<Pair<String, CityGroup>> = cities.filter { it.first != homeCity }

                            // The return inside run is a non-local return from
                            // groupByCityForState: with no home city, all cities of the state are
                            // merged into one group. That group is not checked against
                            // minPhotosPerGroup here; the final filter on allGroups handles it.
                            val homeSeparateGroup =
                                homeCityData ?: run {
                                    Log.d("SmartAlbumRepository", "groupByCityForState: Merging ${cities.size} cities in home state (no home city in this group)")
                                    return listOf(
                                        PhotoGroupData(
                                            cities.flatMap { it.second.photos },
                                            cities.toLocationCounts(),
                                        )
                                    )
                                }

                            val homeCityPhotos = homeSeparateGroup.second.photos
                            val result = mutableListOf<PhotoGroupData>()

                            // The home city is kept as its own album only if it is large enough.
                            // Otherwise its photos are not added to any group.
                            if (homeCityPhotos.size >= minPhotosPerGroup) {
                                Log.d("SmartAlbumRepository", "groupByCityForState: Separating home city '$homeCity' with ${homeCityPhotos.size} photos")
                                result.add(
                                    PhotoGroupData(
                                        homeCityPhotos,
                                        listOf(homeSeparateGroup).toLocationCounts(),
                                    )
                                )
                            }

                            // Other cities in home state merged into one group
                            if (otherCities.isNotEmpty()) {
                                // Example: home city with 30 photos and two other cities with 3
                                // and 4, with a minimum of 5, gives a 30-photo home album and a
                                // 7-photo merged album; with a minimum of 8, the merged one is
                                // dropped.
                                val mergedPhotos = otherCities.flatMap { it.second.photos }
                                val mergedLocations = otherCities.toLocationCounts()

                                if (mergedPhotos.size >= minPhotosPerGroup) {
                                    Log.d("SmartAlbumRepository", "groupByCityForState: Merging ${otherCities.size} non-home cities in home state")
                                    result.add(
                                        PhotoGroupData(
                                            mergedPhotos,
                                            mergedLocations,
                                        )
                                    )
                                }
                            }

                            return result
                        }

                        val stateHierarchyGroups = mutableListOf<PhotoGroupData>()
                        val stateMap = mutableMapOf<String?, MutableList<Pair<String, CityGroup>>>()

                        // Like the country bucket, the state key can be null, so cities without a
                        // state share one bucket.
                        cities.forEach { cityPair ->
                            val state = cityPair.second.locationInfo?.state
                            stateMap.getOrPut(state) { mutableListOf() }.add(cityPair)
                        }

                        Log.d("SmartAlbumRepository", "groupByStateForCountry: Found ${stateMap.size} states")

                        // In the home country, the home state is broken down by city, while all
                        // other states are folded into one group below.
                        val homeStateCities = homeState?.let { stateMap[it] }
                        val nonHomeStates = stateMap.filter { it.key != homeState }

                        // Home state: group by city
                        if (homeStateCities != null) {
                            Log.d("SmartAlbumRepository", "groupByStateForCountry: Processing home state '$homeState' with ${homeStateCities.size} cities")
                            val homeStateGroups = groupByCityForState(homeStateCities, homeCity, minPhotosPerGroup)
                            stateHierarchyGroups.addAll(homeStateGroups)
                        }

                        // Merge other states
                        if (nonHomeStates.isNotEmpty()) {
                            // Cities from every non-home state become a single group, so distant
                            // states share one album.
                            val allCitiesFromNonHomeStates = nonHomeStates.flatMap { it.value }
                            if (allCitiesFromNonHomeStates.isNotEmpty()) {
                                val mergedPhotos = allCitiesFromNonHomeStates.flatMap { it.second.photos }
                                val mergedLocations = allCitiesFromNonHomeStates.toLocationCounts()

                                if (mergedPhotos.size >= minPhotosPerGroup) {
                                    Log.d("SmartAlbumRepository", "groupByStateForCountry: Merging ${nonHomeStates.size} non-home states with ${allCitiesFromNonHomeStates.size} cities total")
                                    stateHierarchyGroups.add(
                                        PhotoGroupData(
                                            mergedPhotos,
                                            mergedLocations,
                                        )
                                    )
                                }
                            }
                        }

                        return stateHierarchyGroups
                    }

                    // Only the home country is broken down further. A null homeCountry gives no
                    // home-country breakdown.
                    val homeCountryCities = homeCountry?.let { countryMap[it] }
                    val nonHomeCountryCities = countryMap.filter { it.key != homeCountry }

                    // Home country: group by state
                    if (homeCountryCities != null) {
                        Log.d("SmartAlbumRepository", "processLocationHierarchy: Processing home country '$homeCountry' with ${homeCountryCities.size} cities")
                        val homeCountryGroups = groupByStateForCountry(homeCountryCities, homeState, homeCity, minPhotosPerGroup)
                        allGroups.addAll(homeCountryGroups)
                    }

                    // Merge all other countries
                    if (nonHomeCountryCities.isNotEmpty()) {
                        // All foreign cities, whatever their country, become one group.
                        val allCitiesFromNonHomeCountries = nonHomeCountryCities.flatMap { it.value }
                        if (allCitiesFromNonHomeCountries.isNotEmpty()) {
                            val mergedPhotos = allCitiesFromNonHomeCountries.flatMap { it.second.photos }
                            val mergedLocations = allCitiesFromNonHomeCountries.toLocationCounts()

                            if (mergedPhotos.size >= minPhotosPerGroup) {
                                Log.d("SmartAlbumRepository", "processLocationHierarchy: Merging ${nonHomeCountryCities.size} non-home countries with ${allCitiesFromNonHomeCountries.size} cities total")
                                allGroups.add(
                                    PhotoGroupData(
                                        mergedPhotos,
                                        mergedLocations,
                                    )
                                )
                            }
                        }
                    }

                    // The final filter also catches the merged group that groupByCityForState
                    // returns without a size check.
                    allGroups.filter { it.photos.size >= minPhotosPerGroup }
                }
            }

            finalResult.addAll(locationHierarchyGroups)
        }

        // Add photos without location if they meet the threshold
        if (photosWithoutLocation.isNotEmpty() && photosWithoutLocation.size >= minPhotosPerGroup) {
            // Photos without coordinates become one group with an empty location list, so
            // createEnrichedSmartAlbum sees no locations and computes no distance for it.
            finalResult.add(PhotoGroupData(photosWithoutLocation, emptyList()))
        }
        return finalResult
    }

    /**
     * Groups photos with location into cities; photos without location are kept apart
     */
    private suspend fun getCityGroups(
        allPhotos: List<SmartAlbumPhoto>,
        homeLocation: AddressInfo?,
        minPhotosPerGroup: Int
    ): CityGroupResult = coroutineScope {
            // Separate photos with/without location
            val (photosWithLocation, photosWithoutLocation) = allPhotos.partition { photo ->
                photo.latitude != null && photo.longitude != null
            }

            Log.d("SmartAlbumRepository","getCityGroups: ${photosWithLocation.size} photos with location, ${photosWithoutLocation.size} without")

            // Group photos by city (only for photos with location data)
            val cityGroupMap = mutableMapOf<String, CityGroup>()

            if (photosWithLocation.isNotEmpty()) {
                // Clusters first and only then resolves a location, so there is one
                // resolveLocation call per cluster instead of per photo.
                val proximityGroups = groupByProximity(photosWithLocation)

                // The cluster point is a plain arithmetic mean of latitude and longitude, not
                // computeCenter. A cluster whose location resolves to null is dropped together
                // with its photos.
                val gridLocationMap = proximityGroups.mapNotNull { groupedPhotos ->
                    val gridLat = groupedPhotos.map { it.latitude!! }.average()
                    val gridLng = groupedPhotos.map { it.longitude!! }.average()
                    val locationInfo = locationService
                        .resolveLocation(gridLat, gridLng)
                    locationInfo?.let {
                        groupedPhotos to locationInfo
                    }
                }

                // For each location group, try to determine the city
                for ((locationPhotos, locationInfo) in gridLocationMap) {
                    // The map key falls back to displayName when the city is null, so such places
                    // are grouped by their display name.
                    val cityName = locationInfo.city ?: locationInfo.displayName

                    // Separate proximity clusters that resolve to the same city are combined,
                    // keeping the first non-null locationInfo seen for the city.
                    val existingGroup = cityGroupMap[cityName]
                    if (existingGroup != null) {
                        // Add to existing group
                        cityGroupMap[cityName] = CityGroup(
                            photos = ArrayList(existingGroup.photos + locationPhotos),
                            locationInfo = existingGroup.locationInfo ?: locationInfo
                        )
                    } else {
                        // Create new city group
                        cityGroupMap[cityName] = CityGroup(
                            photos = ArrayList(locationPhotos),
                            locationInfo = locationInfo
                        )
                    }
                }
            }

            CityGroupResult(cityGroupMap, photosWithoutLocation)
        }

    private suspend fun getMatchedPOIs(photos: List<SmartAlbumPhoto>): List<PoiWithCount> {
        // Only photos passing hasValidLocation are counted; the rest contribute nothing to any
        // POI.
        val photosWithLocation = photos.filter { it.hasValidLocation() }
        if (photosWithLocation.isEmpty()) return emptyList()

        val originalPhotoCount = photosWithLocation.size

        try {
            // Resolution-7 cells bucket nearby photos so that there is one getPoiAddress lookup
            // per occupied cell rather than per photo.
            val hexGrid = photosWithLocation.groupBy { photo ->
                val resolution = 7
                h3Core.value.latLngToCell(
                    photo.latitude!!,
                    photo.longitude!!,
                    resolution
                )
            }
            Log.d(
                "SmartAlbumRepository",
                "getMatchedPOIs: Grouped $originalPhotoCount photos into ${hexGrid.size} hexagons " +
                        "(reduction: ${originalPhotoCount - hexGrid.size} API calls)"
            )
            // A cell whose centre or POI lookup comes back null stays out of the map, so its
            // photos are not counted.
            val hexPoiMap = mutableMapOf<Long, String>()
            for ((hex, hexPhotos) in hexGrid) {
                val hexCenter = hexPhotos.getCenterLocation()
                if (hexCenter != null) {
                    val poiName = locationService.getPoiAddress(
                        hexCenter.first,
                        hexCenter.second
                    )
                    if (poiName != null) {
                        hexPoiMap[hex] = poiName
                    }
                }
            }
            // Counts are per POI name, so several cells that resolve to one name add up. Example:
            // 3 photos in one cell and 2 in another, both resolving to the same name, give a count
            // of 5.
            val poiCounts = mutableMapOf<String, Int>()
            for (photo in photosWithLocation) {
                val hex = h3Core.value.latLngToCell(
                    photo.latitude!!,
                    photo.longitude!!,
                    7
                )
                val poiName = hexPoiMap[hex]
                if (poiName != null) {
                    poiCounts[poiName] = (poiCounts[poiName] ?: 0) + 1
                }
            }
            // Sorted with the most photographed POI first.
            val result = poiCounts.map { it -> PoiWithCount(it.key, it.value) }.sortedByDescending { it.photoCount }

            if (result.isNotEmpty()) {
                Log.d(
                    "SmartAlbumRepository",
                    "getMatchedPOIs: Found ${result.size} POIs: ${
                        result.joinToString { "$it (${it.photoCount}/$originalPhotoCount)" }
                    }"
                )
            }

            return result
        } catch (e: Exception) {
            // Any exception from the H3 grouping or the lookups ends with an empty list, the same
            // result as finding no POIs.
            LoggerUtil.logException("SmartAlbumRepository", e)
            Log.e(
                "SmartAlbumRepository",
                "getMatchedPOIs: Error during H3 grouping, falling back to no POI match"
            )
        }
        return emptyList()
    }

    /**
     * Generate smart albums based on location groups
     */
    fun getSmartAlbums(
        photos: List<SmartAlbumPhoto>
    ): Flow<SmartAlbumResult> = flow {
        val minPhotosForAlbum = SmartAlbumConfig.AlbumCreation.MIN_PHOTOS_FOR_ALBUM
        val minPhotosPerGroup = SmartAlbumConfig.AlbumCreation.MIN_PHOTOS_PER_GROUP

        // With too few photos the flow completes without emitting anything, so collectors must
        // cope with receiving no value.
        if (photos.size < minPhotosForAlbum) {
            Log.d("SmartAlbumRepository", "getSmartAlbums: Not enough photos (${photos.size}/$minPhotosForAlbum)")
            return@flow
        }

        Log.d("SmartAlbumRepository", "getSmartAlbums: Starting with ${photos.size} photos")

        // Get home location for hierarchical logic
        val homeLocation = homeDetector.detectHomeLocationV2(photos).homeCityInfo
        if (homeLocation != null) {
            Log.d(
                "SmartAlbumRepository",
                "getSmartAlbums: Home location: city=${homeLocation.city}, state=${homeLocation.state}, country=${homeLocation.country}"
            )
        }

        // The home location has to be known first, because both the city hierarchy and the album
        // distance and holiday checks depend on it.
        val cityGroupResult = getCityGroups(photos, homeLocation, minPhotosPerGroup)
        val photoGroups = processCityGroups(cityGroupResult, homeLocation, minPhotosPerGroup)

        // The albums built so far are emitted as each one is built, then the merged albums with
        // their statistics. A null from createEnrichedSmartAlbum skips the group, so the final log
        // counts groups, not albums.
        val albums = mutableListOf<SmartAlbum>()
        for (photoGroup in photoGroups) {
            val album = createEnrichedSmartAlbum(photoGroup, homeLocation, true)
            if (album != null) {
                albums.add(album)
                emit(SmartAlbumResult(albums.toList(), homeLocation, null))
            }
        }
        // Only this last emission carries statistics; the earlier progress emissions pass null.
        // The statistics describe the merged list.
        val merged = albumMerger.mergeAdjacentAlbums(albums, homeLocation)
        emit(SmartAlbumResult(merged, homeLocation, statisticsOf(merged, homeLocation)))

        Log.d("SmartAlbumRepository", "getSmartAlbums: Completed! Generated ${photoGroups.size} groups")
    }.flowOn(Dispatchers.IO)

    /** Counts [albums] by kind: home albums within and beyond 40 miles, foreign and POI-based ones. */
    private fun statisticsOf(albums: List<SmartAlbum>, homeAddress: AddressInfo?): SmartAlbumStatistics {
        // Integer division truncates: albums of 5 and 6 photos average 5. An empty list gives 0.
        fun average(list: List<SmartAlbum>) = if (list.isEmpty()) 0 else list.sumOf { it.photoCount } / list.size
        val home = albums.filter { !it.isForeignAlbum }
        // An album with no distance from home (no home coordinates or no centre) counts as within
        // 40 miles.
        val homeIn = home.filter { (it.distanceFromHomeMiles ?: 0.0) <= 40.0 }
        val homeOut = home.filter { (it.distanceFromHomeMiles ?: 0.0) > 40.0 }
        val foreign = albums.filter { it.isForeignAlbum }
        val poiBased = albums.filter { it.isPoiBased }
        // homeCityDetected is 1 whenever the home address has a city, even if no album is in that
        // city.
        return SmartAlbumStatistics(
            totalPhotosInMemories = albums.sumOf { it.photoCount },
            homeCityDetected = if (homeAddress?.city != null) 1 else 0,
            homeAlbumCountIn40miles = homeIn.size,
            homeAlbumCountOut40miles = homeOut.size,
            foreignAlbumCount = foreign.size,
            POIBasedAlbumCount = poiBased.size,
            albumCount = albums.size,
            averagePhotoCountInHomeAlbumsIn40miles = average(homeIn),
            averagePhotoCountInHomeAlbumsOut40miles = average(homeOut),
            averagePhotoCountInForeignAlbums = average(foreign),
            averagePhotoCountInPOIBasedAlbums = average(poiBased),
            averagePhotoCountOfAlbums = average(albums),
            albumDetails = albums.map {
                AlbumDetail(it.startDate.toString(), it.endDate.toString(), it.photoCount, if (it.isHomeCity) 1 else 0)
            }
        )
    }

    /**
     * Builds one album from a group and returns null when the name generator decides the group
     * should not become an album. The group must contain at least one photo, because first() and
     * last() throw on an empty list. The POI lookup runs only when checkHoliday is set and the
     * group either lies in the home country or matches a configured foreign point of interest.
     */
    suspend fun createEnrichedSmartAlbum(
        group: PhotoGroupData,
        homeLocation: AddressInfo? = null,
        checkHoliday: Boolean = true
    ): SmartAlbum? {
        // Sorting by capture time gives the first and last photos for the date range and orders
        // the album's photos and covers.
        val sortedPhotos = group.photos.sortedBy { it.capturedAt }
        val locations = group.locations
        // Calculate time range
        val firstDate = Date(sortedPhotos.first().capturedAt)
        val lastDate = Date(sortedPhotos.last().capturedAt)
        // Times are converted in the device's default time zone, so the same photos can give
        // different dates on devices set to different zones.
        val startTime = firstDate.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDateTime()
        val endTime = lastDate.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDateTime()

        // Calculate center location
        val centerLocation = sortedPhotos.getCenterLocation()

        // Calculate distance from home location
        val distanceFromHome = if (homeLocation != null) {
            // Any missing piece (home, home coordinates or group centre) leaves the distance null,
            // which the generator and statistics treat differently from a real distance.
            val homeLat = homeLocation.latitude
            val homeLng = homeLocation.longitude
            if (homeLat != null && homeLng != null && centerLocation != null) {
                // Calculate distance using Haversine formula
                val lat1 = Math.toRadians(centerLocation.first)
                val lng1 = Math.toRadians(centerLocation.second)
                val lat2 = Math.toRadians(homeLat)
                val lng2 = Math.toRadians(homeLng)

                val dLat = lat2 - lat1
                val dLng = lng2 - lng1

                val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(lat1) * Math.cos(lat2) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2)
                // Haversine again, converted to miles. Example: centre and home one degree of
                // latitude apart give about 111.2 km, or about 69.1 miles.
                val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
                val earthRadiusKm = 6371.0

                // Convert km to miles: 1 km = 0.621371 miles
                earthRadiusKm * c * 0.621371
            } else {
                null
            }
        } else {
            null
        }

        // Get foreign POIs from LocationData
        val isHomeCountry = homeLocation?.country != null &&
            locations.firstOrNull()?.location?.country == homeLocation.country &&
            locationData.containsLocationName(homeLocation.country)
        // isForeignPoi is lazy and sits after isHomeCountry in an OR expression, so the foreign
        // POI scan runs only when the album is not in the home country and checkHoliday is true.
        val foreignPois = locationData.namingConfig.majorForeignPointsOfInterest ?: emptyList()
        val isForeignPoi by lazy {
            locations.any { (locationInfo) ->
                val location = locationInfo
                foreignPois.any { poi ->
                    val poiCountry = poi.country ?: return@any false
                    location.country ?: return@any false
                    // Countries match either directly, ignoring case, or through their canonical
                    // names from locationData, so an alias of a country still matches.
                    val aliasCheck = location.country.equals(poiCountry, true) ||
                            locationData.resolveCanonicalName(location.country)
                                .equals(locationData.resolveCanonicalName(poiCountry), true)
                    if (!aliasCheck) return@any false
                    // After the country matches, a POI needs a matching city or a matching state;
                    // a POI that gives neither never matches.
                    if (poi.city != null && location.city != null && location.city.equals(poi.city, true)) return@any true
                    if (poi.state != null && location.state != null && location.state.equals(poi.state, true)) return@any true
                    return@any false
                }
            }
        }
        // Example: an album abroad whose only city matches a configured POI city is checked for
        // POIs; the same trip to an unlisted city is not.
        val shouldCheckHoliday = checkHoliday && (isHomeCountry || isForeignPoi)

        // Get matched POIs when the holiday check applies
        val holidays = if (shouldCheckHoliday) {
            // The matched POIs are stored as holidays and passed both to the name generator and to
            // the finished album.
            getMatchedPOIs(sortedPhotos)
        } else {
            emptyList()
        }

        // Find years present in photos and count photos per year
        val photosByYear = sortedPhotos.groupBy { photo ->
            val instant = java.time.Instant.ofEpochMilli(photo.capturedAt)
            // Years come from the default time zone, so a photo taken just after midnight on New
            // Year's Day local time counts toward the new year.
            val localDate = instant.atZone(java.time.ZoneId.systemDefault()).toLocalDate()
            localDate.year
        }
        val yearsPresent = photosByYear.mapValues { it.value.size }
        // This only reports whether any photo has a location; the generator receives it separately
        // from the city list.
        val hasGps = sortedPhotos.findFirstPhotoWithLocation() != null

        // Everything the name generator needs is gathered here; its result decides both the names
        // and whether the album is created.
        val context = AlbumContext(
            totalPhotoCount = sortedPhotos.size,
            startDateTime = startTime,
            endDateTime = endTime,
            locations = locations,
            pois = holidays,
            yearsWithCount = yearsPresent,
            hasLocation = hasGps,
            homeState = homeLocation?.state,
            distanceFromHomeMiles = distanceFromHome
        )

        // Generate name using SmartAlbumNameGenerator
        val codeResult = nameGenerator.generateAlbumName(context)

        // Check if album should be created
        if (!codeResult.shouldCreateAlbum) {
            Log.d("SmartAlbumRepository", "createEnrichedSmartAlbum: Album should not be created (within 40 miles of home without holiday)")
            return null
        }

        // Determine if this is a home city album
        val isHomeCityAlbum = homeLocation?.city != null &&
                              locations.size == 1 &&
                              locations.first().location.city == homeLocation.city

        // Determine if this is a foreign album (any location has country different from home)
        val isForeignAlbum = homeLocation?.country != null &&
                             locations.any { it.location.country != null && it.location.country != homeLocation.country }

        // Create enriched smart album
        val startDate = startTime.toLocalDate()
        val endDate = endTime.toLocalDate()

        // The id is derived from the sorted photos and the date range.
        val id = AlbumId.create(sortedPhotos, startDate, endDate).idString

        // Select cover photos from different positions (beginning, middle, end)
        val coverPhotos = if (sortedPhotos.size >= 4) {
            // With n photos the covers are at indexes 0, n/4, n/2 and 3n/4 using integer division.
            // Example: n = 10 gives 0, 2, 5 and 7; n = 4 gives 0, 1, 2 and 3, all distinct.
            listOf(
                sortedPhotos[0],  // Beginning
                sortedPhotos[sortedPhotos.size / 4],     // Quarter way
                sortedPhotos[sortedPhotos.size / 2],     // Middle
                sortedPhotos[sortedPhotos.size * 3 / 4]  // Three-quarters way
            )
        } else {
            sortedPhotos // Return all if less than 4
        }

        // isHomeCity requires exactly one location entry whose city equals the home city.
        // isForeignAlbum is true when any location has a non-null country that differs from home,
        // compared case-sensitively.
        return SmartAlbum(
            id = id,
            name = codeResult.fullName,
            subtitle = codeResult.subtitle,
            cover = coverPhotos,
            photoCount = group.photos.size,
            startDate = startDate,
            endDate = endDate,
            photos = sortedPhotos,
            isHomeCity = isHomeCityAlbum,
            cities = locations,
            pois = holidays,
            centerLocation = centerLocation,
            distanceFromHomeMiles = distanceFromHome,
            isPoiBased = codeResult.isPoiBased,
            isForeignAlbum = isForeignAlbum
        )
    }
}
