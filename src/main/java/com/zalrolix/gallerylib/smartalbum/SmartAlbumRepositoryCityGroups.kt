/*
 * Splits photos into those with and without a valid location, clusters the located ones by
 * proximity, and drops clusters smaller than the minimum. Each remaining cluster's location is
 * resolved in its own coroutine in the receiver scope. When the cluster's point is judged to be in
 * the home city, the home address fields are used; otherwise the repository's location service
 * resolves it. Resolved clusters are merged into a map keyed by city name. Clusters whose location
 * resolves to null are left out of the result entirely, while photos lacking location data are
 * returned separately.
 */
package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Logic corresponding to [SmartAlbumRepository.getCityGroups]: group photos by proximity,
 * resolve location per group (with home-city fallback), and return city groups and non-geolocated photos.
 * Uses [async] for concurrent proximity-group resolution.
 */
internal suspend fun CoroutineScope.getCityGroupResult(
    repository: SmartAlbumRepository,
    photos: List<SmartAlbumPhoto>,
    homeAddress: AddressInfo?,
    minPhotosPerLocationGroup: Int,
): CityGroupResult {
    val photosWithLocation = photos.filter { it.hasValidLocation() }
    val photosWithoutLocation = photos.filter { !it.hasValidLocation() }

    if (photosWithLocation.isEmpty()) {
        Log.d("SmartAlbumRepository", "getCityGroups: No photos with location data")
        return CityGroupResult(
            cityGroups = emptyMap(),
            photosWithoutLocation = photosWithoutLocation,
        )
    }

    // Group photos into proximity clusters
    val proximityGroups = repository.groupByProximity(photosWithLocation)

    // Filter groups by minimum photo count
    val filteredGroups = proximityGroups.filter { it.size >= minPhotosPerLocationGroup }
    // Both counts only feed the log message; for example, groups of sizes 5, 2 and 1 with a
    // minimum of 3 give 2 groups and 3 photos filtered out.
    val filteredGroupsCount = proximityGroups.size - filteredGroups.size
    val filteredOutPhotosCount = proximityGroups.filter { it.size < minPhotosPerLocationGroup }.sumOf { it.size }
    Log.d(
        "SmartAlbumRepository",
        "getCityGroups: Grouped ${photosWithLocation.size} photos into ${proximityGroups.size} proximity groups, " +
            "filtered out $filteredGroupsCount groups ($filteredOutPhotosCount photos) with fewer than $minPhotosPerLocationGroup photos, " +
            "remaining ${filteredGroups.size} groups"
    )

    // Resolve location for each proximity group concurrently and group by city
    val deferredResults = filteredGroups.map { proximityGroup ->
        async {
            val centerLocation = proximityGroup.getCenterLocation()
            // Falls back to the first photo's coordinates when there is no center; first() throws
            // on an empty group, which the size filter excludes only when the minimum is at least
            // one.
            val groupLatitude = centerLocation?.first ?: proximityGroup.first().latitude!!
            val groupLongitude = centerLocation?.second ?: proximityGroup.first().longitude!!

            var locationInfo: LocationInfo? = null
            
            // Check if this proximity group is in the same city as user's home address
            if (homeAddress != null && 
                homeAddress.latitude != null && 
                homeAddress.longitude != null &&
                repository.isLikelyInSameCity(groupLatitude, groupLongitude, homeAddress.latitude, homeAddress.longitude)) {
                // Use home address location directly
                Log.d("SmartAlbumRepository", "getCityGroups: Proximity group at ($groupLatitude, $groupLongitude) is likely in home city, using home city location")
                // County, state and country are copied from the home address, not derived from the
                // group's own coordinates.
                locationInfo = LocationInfo(
                    city = homeAddress.city,
                    county = homeAddress.county,
                    state = homeAddress.state,
                    country = homeAddress.country
                )
            } else {
                // Resolve location for this proximity group
                locationInfo = repository.locationService.resolveLocation(groupLatitude, groupLongitude)
            }
            ProximityGroupLocationResult(proximityGroup, locationInfo)
        }
    }
    // awaitAll keeps the order of filteredGroups, and it fails as a whole if any single resolution
    // throws.
    val resolvedGroups = deferredResults.awaitAll()

    val cityGroupsWithLocation = mutableMapOf<String, CityGroup>()
    var unknownLocationCount = 0
    for ((proximityGroup, locationInfo) in resolvedGroups) {
        if (locationInfo != null) {
            // A group whose location has no city gets its own numbered key, such as
            // unknown_location_1 then unknown_location_2, so city-less groups never merge with
            // each other.
            val cityKey = locationInfo.city ?: "unknown_location_${++unknownLocationCount}"
            // When several groups share a city, the earliest one in list order supplies the merged
            // CityGroup's LocationInfo, and later ones only add photos.
            cityGroupsWithLocation.getOrPut(cityKey) { CityGroup(ArrayList(), locationInfo) }.photos.addAll(proximityGroup)
            Log.d("SmartAlbumRepository", "getCityGroups: Proximity group with ${proximityGroup.size} photos assigned to city '$cityKey'")
        }
    }

    val cityKeys = cityGroupsWithLocation.keys.toList()
    Log.d("SmartAlbumRepository", "getCityGroups: After grouping, found ${cityKeys.count()} cities: $cityKeys")

    return CityGroupResult(
        cityGroups = cityGroupsWithLocation,
        photosWithoutLocation = photosWithoutLocation,
    )
}
