package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.Log
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Handles merging of adjacent smart albums according to specific rules:
 * 1. Two albums can be merged if they are at most a couple of days apart, neither of them is
 *    a home city album or close to home, and they pass the hierarchical home location checks
 * 2. When merging albums, preserve information about all cities and POIs
 */
class SmartAlbumMerger(
    private val nameGenerator: SmartAlbumNameGenerator
) {

    companion object {
        private const val TAG = "SmartAlbumMerger"
        private const val MERGE_DAYS_THRESHOLD = 2 // Maximum number of days between albums to consider for merging
        private const val MERGE_LOCAL_RADIUS_MILES = 40.0 // Maximum distance from home to consider "local"
        private const val MAX_ALBUM_PHOTO_SAMPLES = 4 // Maximum number of photo samples to include in merged album
    }

    /**
     * Merges adjacent albums that can be combined according to the rules
     *
     * @param albums List of albums to process for merging
     * @param homeLocation Optional home location information for home city logic
     * @return List of albums after merging, newest first
     */
    suspend fun mergeAdjacentAlbums(
        albums: List<SmartAlbum>,
        homeLocation: AddressInfo?
    ): List<SmartAlbum> {
        // Fewer than two albums come back as the same list in its original order, without sorting
        // or reversing.
        if (albums.size < 2) return albums

        // First, sort albums by date
        val sortedAlbums = albums.sortedBy { it.startDate }
        val mergedAlbums = mutableListOf<SmartAlbum>()

        // The album being built up; a merged result stays here, so the next album is compared
        // against the merged date range and a chain of close albums collapses into one.
        var currentAlbum = sortedAlbums.first()

        // Single pass over start-date order: only neighbours are compared, and once a pair doesn't
        // merge the accumulated album is final.
        for (i in 1 until sortedAlbums.size) {
            val nextAlbum = sortedAlbums[i]

            // Check if the current album and the next album should be merged
            val shouldMerge = shouldMergeAlbums(currentAlbum, nextAlbum, homeLocation)

            if (shouldMerge) {
                // Merge the albums
                val combinedPhotos = (currentAlbum.photos + nextAlbum.photos).sortedBy { it.capturedAt }

                // Combine cities and POIs, adding photo counts for duplicates
                val mergedCities = mergePhotoCountLists(
                    currentAlbum.cities,
                    nextAlbum.cities,
                    getLocationKey = { "${it.location.city ?: ""}_${it.location.state ?: ""}_${it.location.country ?: ""}" },
                    mergeValues = { old, new -> LocationWithCount(old.location, old.photoCount + new.photoCount) }
                )

                // POIs are keyed by name alone; a duplicate keeps the first album's entry with the
                // counts summed.
                val mergedPois = mergePhotoCountLists(
                    currentAlbum.pois,
                    nextAlbum.pois,
                    getLocationKey = { it.name },
                    mergeValues = { old, new -> PoiWithCount(old.name, old.photoCount + new.photoCount) }
                )

                // Create a combined album with the new properties
                val mergedStartDate = minOf(currentAlbum.startDate, nextAlbum.startDate)
                // Sorting is by start date only, so the next album can end before the current one;
                // max keeps the later end.
                val mergedEndDate = maxOf(currentAlbum.endDate, nextAlbum.endDate)

                // Calculate new center location using the combined photos
                val photosWithLocation = combinedPhotos.filter { it.latitude != null && it.longitude != null }
                // Null when no photo has coordinates; unlike hasValidLocation, photos at (0, 0)
                // are included here.
                val mergedCenterPoint = if (photosWithLocation.isNotEmpty()) {
                    SmartAlbumRepository.computeCenter(
                        photosWithLocation.mapNotNull { photo ->
                            val lat = photo.latitude
                            val lng = photo.longitude
                            // Values are copied to locals because interface properties can't be
                            // smart-cast after the null check.
                            if (lat != null && lng != null) Pair(lat, lng) else null
                        }
                    )
                } else {
                    null
                }

                // Calculate new distance from home
                val closestDistance = listOfNotNull(
                    currentAlbum.distanceFromHomeMiles,
                    nextAlbum.distanceFromHomeMiles
                ).minOrNull()

                // Count the photos taken in each year
                val photoCountByYear = combinedPhotos.groupBy {
                    // Years use the device's default time zone, so a photo taken near midnight on
                    // New Year's Eve can count toward either year.
                    Instant.ofEpochMilli(it.capturedAt).atZone(ZoneId.systemDefault()).toLocalDate().year
                }.mapValues { it.value.size }

                // Generate readable name and subtitle using the name generator
                // Create a temporary album context with merged data
                val tempContext = AlbumContext(
                    totalPhotoCount = combinedPhotos.size,
                    startDateTime = mergedStartDate.atStartOfDay(),
                    endDateTime = mergedEndDate.atStartOfDay(),
                    locations = mergedCities,
                    pois = mergedPois,
                    yearsWithCount = photoCountByYear,
                    hasLocation = combinedPhotos.findFirstPhotoWithLocation() != null,
                    homeState = homeLocation?.state,
                    distanceFromHomeMiles = closestDistance
                )

                // Generate names for the merged album
                val nameResult = nameGenerator.generateAlbumName(tempContext)

                // Extract or create representative photo URIs
                val representativePhotoUris = if (combinedPhotos.size >= MAX_ALBUM_PHOTO_SAMPLES) {
                    // Sample photos from the combined album
                    (0 until MAX_ALBUM_PHOTO_SAMPLES).map { index ->
                        combinedPhotos[(combinedPhotos.size * index) / MAX_ALBUM_PHOTO_SAMPLES]
                    }
                } else {
                    // With fewer than MAX_ALBUM_PHOTO_SAMPLES photos all are used; otherwise index
                    // size*i/4 spreads samples, e.g. 10 photos give indices 0, 2, 5, 7.
                    combinedPhotos
                }

                // Generate album ID from the photos and date range
                val albumId = AlbumId.create(combinedPhotos, mergedStartDate, mergedEndDate).idString

                // Replaces the accumulator with the combined album; flags are recomputed from both
                // inputs, with foreign winning if either side is foreign.
                currentAlbum = SmartAlbum(
                    id = albumId,
                    name = nameResult.fullName,
                    subtitle = nameResult.subtitle,
                    cover = representativePhotoUris,
                    photoCount = combinedPhotos.size,
                    startDate = mergedStartDate,
                    endDate = mergedEndDate,
                    photos = combinedPhotos,
                    isHomeCity = false, // Reset this as we're combining
                    cities = mergedCities,
                    pois = mergedPois,
                    centerLocation = mergedCenterPoint,
                    distanceFromHomeMiles = closestDistance,
                    isPoiBased = nameResult.isPoiBased, // Update POI status based on the generated name
                    isForeignAlbum = currentAlbum.isForeignAlbum || nextAlbum.isForeignAlbum // If either is foreign, merged is foreign
                )

                Log.d(TAG, "mergeAdjacentAlbums: Merged albums, new album has ${currentAlbum.photoCount} photos")
            } else {
                // Add the current album to the result and move to the next
                mergedAlbums.add(currentAlbum)
                currentAlbum = nextAlbum
            }
        }

        // Don't forget to add the last album
        mergedAlbums.add(currentAlbum)

        // Logged only when at least one merge happened.
        if (mergedAlbums.size != albums.size) {
            Log.d(TAG, "mergeAdjacentAlbums: Merged ${albums.size} albums into ${mergedAlbums.size} albums")
        }

        // Return in reverse date order (newest first)
        return mergedAlbums.reversed()
    }

    /**
     * Checks if two albums can be merged.
     * Rules:
     * 1. Albums must be at most 2 days apart.
     * 2. Albums must not be home city albums.
     * 3. Albums cannot merge if they're too close to home.
     * 4. Albums must pass the hierarchical home location checks.
     */
    private fun shouldMergeAlbums(
        album1: SmartAlbum,
        album2: SmartAlbum,
        homeLocation: AddressInfo?
    ): Boolean {
        // Rule 0: Specifically prevent home city albums from being part of any merging
        if (album1.isHomeCity || album2.isHomeCity) {
            // Checked first, so a home city album never merges, whatever its dates or distance.
            return false
        }

        // Special rule for distance from home
        val album1DistanceFromHome = album1.distanceFromHomeMiles
        val album2DistanceFromHome = album2.distanceFromHomeMiles

        // Rule 1: If either album is within X miles of home, don't merge with others
        if (album1DistanceFromHome != null && album1DistanceFromHome < MERGE_LOCAL_RADIUS_MILES) {
            // Under 40 miles blocks merging; exactly 40 miles or an unknown (null) distance
            // doesn't.
            Log.d(TAG, "shouldMergeAlbums: First album is within $album1DistanceFromHome miles of home, not merging")
            return false
        }

        if (album2DistanceFromHome != null && album2DistanceFromHome < MERGE_LOCAL_RADIUS_MILES) {
            Log.d(TAG, "shouldMergeAlbums: Second album is within $album2DistanceFromHome miles of home, not merging")
            return false
        }

        // Rule 2: The second album must start at most MERGE_DAYS_THRESHOLD days after the first one ends
        val daysBetween = ChronoUnit.DAYS.between(album1.endDate, album2.startDate)

        // Whole days from the first album's end to the second's start, e.g. end on the 1st and
        // start on the 3rd gives 2 and merges, the 4th gives 3 and doesn't; overlapping ranges
        // give zero or less and pass.
        if (daysBetween <= MERGE_DAYS_THRESHOLD) {
            // Rule 3: home location checks
            return canMergeWithHierarchicalHomeLogic(album1, album2, homeLocation)
        }
        return false
    }

    /**
     * Implements hierarchical home detection:
     * - Rule 1: one album contains the home city and the other doesn't -> prohibit merging
     * - Rule 2: one album contains the home state and the other doesn't but is in the home country -> prohibit merging
     * - Rule 3: unless both contain the home state, one album in the home country and the other not -> prohibit merging
     *
     * Albums that both contain the home city, or that have no home location to check against, can be merged.
     */
    private fun canMergeWithHierarchicalHomeLogic(
        album1: SmartAlbum,
        album2: SmartAlbum,
        homeLocation: AddressInfo?
    ): Boolean {
        // Without home location info there is nothing to check against
        if (homeLocation == null) {
            // Only the home-city, distance and date rules apply when there is no home location.
            return true
        }
        
        val homeCity = homeLocation.city
        val homeState = homeLocation.state
        val homeCountry = homeLocation.country
        
        // Initialize flags for home presence - each can be independently true/false
        var hasHomeCity1 = false
        var hasHomeState1 = false
        var hasHomeCountry1 = false
        var hasHomeCity2 = false
        var hasHomeState2 = false
        var hasHomeCountry2 = false
        
        // Check albums for each home component..
        album1.cities.forEach { city ->
            if (homeCity != null && city.location.city == homeCity) hasHomeCity1 = true
            // A null home component never matches, and comparisons are exact, case-sensitive
            // string equality; city is compared without its state or country.
            if (homeState != null && city.location.state == homeState) hasHomeState1 = true
            if (homeCountry != null && city.location.country == homeCountry) hasHomeCountry1 = true
        }
        album2.cities.forEach { city ->
            if (homeCity != null && city.location.city == homeCity) hasHomeCity2 = true
            if (homeState != null && city.location.state == homeState) hasHomeState2 = true
            if (homeCountry != null && city.location.country == homeCountry) hasHomeCountry2 = true
        }
        
        // Rule 1: If one has home city and other doesn't, prohibit merging
        if (hasHomeCity1 != hasHomeCity2) {
            // E.g. one album visits the home city and the other doesn't: blocked even if both are
            // in the home state.
            Log.d(TAG, "canMergeWithHierarchicalHomeLogic: Home city mismatch (first=$hasHomeCity1, second=$hasHomeCity2), not merging")
            return false
        }
        
        // If both have home city, no need to check state or country rules
        if (hasHomeCity1 && hasHomeCity2) {
            // Both are in home city - those albums should be merged
            return true
        }
        
        // Rule 2: If one has home state and the other doesn't but is in the home country, prohibit cross-state merging
        if ((hasHomeState1 && hasHomeCountry2 && !hasHomeState2) || (hasHomeState2 && hasHomeCountry1 && !hasHomeState1)) {
            // E.g. album 1 has a home-state city, album 2 only cities in other states of the home
            // country: blocked. Album 2 having any home-state city lets it through.
            Log.d(TAG, "canMergeWithHierarchicalHomeLogic: Home state vs non-home state in home country, not merging")
            return false
        }
        
        // Rule 3: If one is home country and the other isn't, prohibit merging
        // This rule only applies if we're not in the same state logic above
        if ((hasHomeState1 && hasHomeState2)) {
            // Both have home state - allow merging
            return true
        }

        // Reached when neither album has the home city and not both have the home state, e.g. a
        // home-state trip next to an abroad-only trip is blocked.
        if (hasHomeCountry1 != hasHomeCountry2) {
            Log.d(TAG, "canMergeWithHierarchicalHomeLogic: Home country mismatch (first=$hasHomeCountry1, second=$hasHomeCountry2), not merging")
            return false
        }

        // If we get here, either both have home country or both don't - allow merging
        return true
    }

    /**
     * Generic, reusable logic for merging lists with photo counts.
     * Items of the second list whose key is already present are combined with the existing item.
     */
    private fun <T, K> mergePhotoCountLists(
        list1: List<T>,
        list2: List<T>,
        getLocationKey: (T) -> K,
        mergeValues: (T, T) -> T
    ): List<T> {
        // Insertion order is kept: list1 items first, then keys first seen in list2. Duplicate
        // keys within list1 keep only the last item, while list2 duplicates are combined.
        val allItems = LinkedHashMap<K, T>()
        list1.forEach { item ->
            allItems[getLocationKey(item)] = item
        }
        list2.forEach { item ->
            val key = getLocationKey(item)
            val existing = allItems[key]
            // mergeValues receives the existing item first, so the list1 item's other fields are
            // the ones kept.
            allItems[key] = if (existing != null) mergeValues(existing, item) else item
        }
        return allItems.values.toList()
    }
}
