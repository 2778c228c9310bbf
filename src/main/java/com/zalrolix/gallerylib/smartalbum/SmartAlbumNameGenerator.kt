/*
 * Turns an AlbumContext (start and end times, located rows with photo counts, points of interest,
 * home state and distance from home) into an AlbumNameResult holding a name (Part B) and a date
 * range (Part C). generateAlbumName first picks a location through a chain of local checks. Each
 * check returns null to pass control on, using thresholds of 70% or 80% of all photos and separate
 * foreign, domestic, UK and non-UK rules. It then asks the time-period provider for a period,
 * using holidays from the holiday provider, and classifies the album as vacation, weekend, day or
 * none. The words are assembled by buildGetawayName or buildLocatedName, and both finish with
 * titleCase. Albums without location, and near-home albums with a known period, take the date-only
 * path; the UK or US providers and formatter are fixed at construction.
 */
package com.zalrolix.gallerylib.smartalbum

import android.content.Context
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Generates smart names for albums based on location and time data.
 */
class SmartAlbumNameGenerator(private val context: Context, private val locationData: LocationData) {

    // Initialize runtime data providers
    private val holidayProvider = JsonHolidayProvider(context)
    /**
     * Picks the UK or US time-period provider once, at construction, from locationData.isUk().
     * Every describePeriod and isKnownPeriodName call below goes through this choice, so one
     * generator never mixes the two rule sets.
     */
    private val timePeriodProvider: TimePeriodProvider = if (locationData.isUk()) {
        UkTimePeriodProvider(context)
    } else {
        UsTimePeriodProvider(context)
    }
    /**
     * Chosen by comparing geo with Geo.UK rather than by isUk(), so the formatter and the
     * time-period provider follow two separate tests. All Part C strings, and the all-empty
     * fallback in buildLocatedName, come from this formatter.
     */
    private val dateRangeFormatter: BaseDateRangeFormatter = if (locationData.geo == Geo.UK) {
        UkDateRangeFormatter(context)
    } else {
        UsDateRangeFormatter(context)
    }

    /**
     * When all photos are in the customer's home state and more than 40 miles from home,
     * find a city or county with 70%+ photos, else name the album after the cities found.
     */
    private fun findDominantLocation(albumContext: AlbumContext): String? {
        val homeState = albumContext.homeState
        val locationsWithPoi = albumContext.locations
        val distanceFromHomeMiles = albumContext.distanceFromHomeMiles

        // An unknown home state or distance returns null at once. The 40-mile cut is strict, so a
        // distance of exactly 40 counts as near home and yields null.
        if (homeState == null || distanceFromHomeMiles == null || distanceFromHomeMiles <= 40) {
            return null  // Not far enough from home
        }

        // Only applies when all photos are from customer's own state
        val states = locationsWithPoi.mapNotNull { it.location.state }.distinct()
        // Rows without a state are ignored, so home-state rows plus a row with a null state still
        // pass. Any second distinct state, or a state that differs from homeState beyond letter
        // case, ends the check.
        if (states.size != 1 || !states[0].equals(homeState, ignoreCase = true)) {
            return null
        }

        val totalPhotos = albumContext.totalPhotoCount
        // Keeps the integer percentage below from dividing by zero and gives the threshold a
        // positive value.
        if (totalPhotos == 0) return null

        // Compared with >=, so exactly 70% qualifies. With 11 photos the threshold is 7.7, so a
        // city with 8 photos wins, and the log shows 800 / 11 = 72 by integer division.
        val threshold = totalPhotos * 0.70  // 70% threshold

        // Check cities
        val cityGroups = locationsWithPoi.filter { it.location.city != null }.groupBy { it.location.city!! }
        // groupBy keeps keys in first-appearance order, so the first city group to meet the
        // threshold is returned. City names are grouped by exact text, so spellings that differ in
        // case form separate groups.
        for ((city, locations) in cityGroups) {
            val cityPhotoCount = locations.sumOf { it.photoCount }
            if (cityPhotoCount >= threshold) {
                val percentage = (cityPhotoCount * 100) / totalPhotos
                Log.d("SmartAlbumNameGenerator", "checkCustomerOwnState: Found city $city with $cityPhotoCount photos ($percentage%, threshold: 70%)")
                return city
            }
        }

        // Check counties
        val countyGroups = locationsWithPoi.filter { it.location.county != null }.groupBy { it.location.county!! }
        // Counties are tried only after no city reached 70%, so a dominant city always outranks
        // its county.
        for ((county, locations) in countyGroups) {
            val countyPhotoCount = locations.sumOf { it.photoCount }
            if (countyPhotoCount >= threshold) {
                val percentage = (countyPhotoCount * 100) / totalPhotos
                Log.d("SmartAlbumNameGenerator", "checkCustomerOwnState: Found county $county with $countyPhotoCount photos ($percentage%, threshold: 70%)")
                // Non-UK counties are normalised to end in exactly one " County": both "Orange"
                // and "Orange County" become "Orange County".
                return if (locationData.isUk()) {
                    // UK counties don't need "County" suffix
                    county
                } else {
                    "${county.removeSuffix(" County")} County"
                }
            }
        }

        // No single city/county >70% - check for multiple locations
        val allCities = locationsWithPoi.mapNotNull { it.location.city }.distinct()
        // Reached only when no city or county hit 70%. allCities keeps first-appearance order from
        // the locations list, so that order decides which city fronts the "and Beyond" name.
        if (allCities.size >= 3) {
            Log.d("SmartAlbumNameGenerator", "checkCustomerOwnState: No 70% threshold, ${allCities.size} cities, using ${allCities[0]} and Beyond")
            return "${allCities[0]} and Beyond"
        } else if (allCities.size == 2) {
            Log.d("SmartAlbumNameGenerator", "checkCustomerOwnState: No 70% threshold, 2 cities: ${allCities[0]} and ${allCities[1]}")
            // Two cities are passed as the two format arguments of the smart_album_two_locations
            // resource.
            return context.getString(R.string.smart_album_two_locations, allCities[0], allCities[1])
        } else if (allCities.size == 1) {
            Log.d("SmartAlbumNameGenerator", "checkCustomerOwnState: No 70% threshold, 1 city: ${allCities[0]}")
            return allCities[0]
        }

        // With no city at all, for example only counties and none above 70%, the decision is left
        // to the final fallback in generateAlbumName.
        return null
    }

    /**
     * Generate album name (Part B) and date range (Part C) from AlbumContext
     */
    fun generateAlbumName(albumContext: AlbumContext): AlbumNameResult {
        // Extract values from AlbumContext
        val endDateTime = albumContext.endDateTime
        val startDateTime = albumContext.startDateTime

        // Handle case where no location data is available
        if (!albumContext.hasLocation) {
            // Without location the whole location chain is skipped, and the result comes from
            // dates and holidays only.
            return generateDateOnlyName(albumContext)
        }

        // Extract location data from context
        val locations: List<LocationWithCount> = albumContext.locations
        val distanceFromHomeMiles = albumContext.distanceFromHomeMiles
        val pois: List<PoiWithCount> = albumContext.pois
        val totalPhotoCount = albumContext.totalPhotoCount

        // An empty locations list gives a null name without running any check; the null name maps
        // to FLL.DEFAULT below.
        val primary = if (locations.isEmpty()) {
            LocationResult(null, false)
        } else {
            // Extract unique cities, states, countries from LocationWithCount
            val cities = locations.mapNotNull { it.location.city }.distinct()
            val states = locations.mapNotNull { it.location.state }.distinct()
            val countries = locations.mapNotNull { it.location.country }.distinct()

            // Filter foreign locations
            val foreignCities = locations.filter { location ->
                val country = location.location.country
                // A row counts as foreign when its country is set and
                // locationData.containsLocationName does not recognise it; rows with a null
                // country are never foreign. foreignCities holds whole LocationWithCount rows, not
                // names.
                country != null && !locationData.containsLocationName(country)
            }

            // Runs first in the chain, even when no foreign rows exist, and marks its result as a
            // POI. A POI counts for a configured entry in any of these cases: it equals the entry
            // name ignoring case, it equals a measurement name ignoring case, or it contains or is
            // contained in a measurement name (case-sensitive). A POI matching several measurement
            // names is still counted once per entry.
            fun checkMajorForeignPois(): LocationResult? {
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.70

                // A null list of configured foreign POIs is treated as empty, and the check
                // returns null.
                for (foreignPoi in locationData.namingConfig.majorForeignPointsOfInterest ?: emptyList()) {
                    val poiPhotoCount = pois.filter { poi ->
                        foreignPoi.measurement.any { measurementName ->
                            measurementName.equals(poi.name, ignoreCase = true) ||
                            poi.name.contains(measurementName) || measurementName.contains(poi.name)
                        } || foreignPoi.name.equals(poi.name, ignoreCase = true)
                    }.sumOf { it.photoCount }

                    // Config order breaks ties: the first configured POI to reach 70% of all
                    // photos wins.
                    if (poiPhotoCount >= threshold) {
                        val percentage = (poiPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorForeignPois: Found ${foreignPoi.name} with $poiPhotoCount photos (${percentage}%, threshold: 70%)")
                        return LocationResult(foreignPoi.name, true)
                    }
                }
                return null
            }

            // Only foreign rows are summed, but the threshold is 70% of every photo, domestic ones
            // included. With 10 photos, 7 in a configured city wins; 6 there plus 4 elsewhere does
            // not.
            fun checkMajorForeignCities(): LocationResult? {
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.70

                for (majorForeignCity in locationData.namingConfig.majorForeignCities) {
                    val cityPhotoCount = foreignCities.filter { location ->
                        location.location.city?.equals(majorForeignCity, ignoreCase = true) == true
                    }.sumOf { it.photoCount }

                    if (cityPhotoCount >= threshold) {
                        val percentage = (cityPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorForeignCities: Found $majorForeignCity with $cityPhotoCount photos (${percentage}%, threshold: 70%)")
                        return LocationResult(majorForeignCity, false)
                    }
                }
                return null
            }

            fun checkStatesProvincesUniversal(): LocationResult? {
                // Applies only when the foreign rows span exactly one country. Rows spread over
                // two or more countries go straight on to the region and country-group rules.
                if (foreignCities.mapNotNull { it.location.country }.distinct().size != 1) return null
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.70

                // Check cities
                for ((city, locations) in foreignCities.filter { it.location.city != null }.groupBy { it.location.city!! }) {
                    // Cities and then counties of that one country are tested at 70% of all
                    // photos, in first-appearance order, before any state-based naming.
                    val cityPhotoCount = locations.sumOf { it.photoCount }
                    if (cityPhotoCount >= threshold) {
                        val percentage = (cityPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkStatesProvincesUniversal: Found city $city with $cityPhotoCount photos ($percentage%, threshold: 70%)")
                        return LocationResult(city, false)
                    }
                }

                // Check counties/metro areas
                for ((county, locations) in foreignCities.filter { it.location.county != null }.groupBy { it.location.county!! }) {
                    val countyPhotoCount = locations.sumOf { it.photoCount }
                    if (countyPhotoCount >= threshold) {
                        val percentage = (countyPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkStatesProvincesUniversal: Found county/metro area $county with $countyPhotoCount photos ($percentage%, threshold: 70%)")
                        return LocationResult(county, false)
                    }
                }

                // States are taken from foreign rows only, and rows without a state are ignored.
                val foreignStates = foreignCities.mapNotNull { it.location.state }.distinct()

                // Exactly 1 state, not home state, distance > 125 miles (or unknown)
                if (foreignStates.size == 1) {
                    // An unknown home state counts as not home, and an unknown distance counts as
                    // far. With neither known, a single foreign state is used as the name. The
                    // 125-mile test is strict.
                    val isNotHomeState = albumContext.homeState?.let { !foreignStates[0].equals(it, ignoreCase = true) } ?: true
                    val isFarFromHome = distanceFromHomeMiles?.let { it > 125 } ?: true

                    if (isNotHomeState && isFarFromHome) {
                        Log.d("SmartAlbumNameGenerator", "checkStatesProvincesUniversal: Found single state ${foreignStates[0]} (not home state, >125 miles)")
                        return LocationResult(foreignStates[0], false)
                    }
                }

                // Exactly 2 states
                if (foreignStates.size == 2) {
                    // Two states are named together whatever the home state or distance, unlike
                    // the single-state case.
                    Log.d("SmartAlbumNameGenerator", "checkStatesProvincesUniversal: Found 2 states ${foreignStates[0]} and ${foreignStates[1]}")
                    return LocationResult(context.getString(R.string.smart_album_two_locations, foreignStates[0], foreignStates[1]), false)
                }

                // 3+ states
                if (foreignStates.size >= 3) {
                    // Three or more states put the first-seen state before " and Beyond". A null
                    // result here (no state, or one state failing its tests) lets the region check
                    // run.
                    Log.d("SmartAlbumNameGenerator", "checkStatesProvincesUniversal: Found ${foreignStates.size} states, using ${foreignStates[0]} and Beyond")
                    return LocationResult("${foreignStates[0]} and Beyond", false)
                }

                return null
            }

            fun checkMajorForeignRegions(): LocationResult? {
                if (totalPhotoCount == 0) return null
                // Regions need 80% of all photos, a higher bar than the 70% used for cities and
                // POIs.
                val threshold = totalPhotoCount * 0.80

                // Each region maps to its own name plus its measurementAreas, and a row's state
                // matching any of these (ignoring case) counts. associate keeps the later entry
                // when two regions share a name.
                val foreignRegions = locationData.namingConfig.majorForeignRegions.associate { region ->
                    region.name to listOf(region.name) + (region.measurementAreas ?: emptyList())
                }

                for ((region, stateOrProvinceList) in foreignRegions) {
                    // A row with a null state never matches, because every list entry is a
                    // non-null string.
                    val regionPhotoCount = foreignCities.filter { location ->
                        stateOrProvinceList.any { location.location.state.equals(it, ignoreCase = true) }
                    }.sumOf { it.photoCount }

                    if (regionPhotoCount >= threshold) {
                        val percentage = (regionPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorForeignRegions: Found $region with $regionPhotoCount photos ($percentage%, threshold: 80%)")
                        return LocationResult(region, false)
                    }
                }
                return null
            }

            fun checkIreland(): LocationResult? {
                // UK only. Countries and states are taken from all rows, not only foreign ones.
                // Both lists must contain a name from irelandRule.areas before displayName is
                // returned.
                if (!locationData.isUk()) return null
                val irelandRule = locationData.namingConfig.irelandRule ?: return null

                val hasIrelandCountry = countries.any { country ->
                    irelandRule.areas.any { it.equals(country, ignoreCase = true) }
                }
                val hasIrelandStateOrProvince = states.any { state ->
                    irelandRule.areas.any { it.equals(state, ignoreCase = true) }
                }

                if (hasIrelandCountry && hasIrelandStateOrProvince) {
                    val displayName = irelandRule.displayName
                    Log.d("SmartAlbumNameGenerator", "checkIreland: Ireland rule applies - using '$displayName'")
                    return LocationResult(displayName, false)
                }
                return null
            }

            fun checkCountryGroup(): LocationResult? {
                // Every foreign row has a non-null country, and this function runs only when
                // foreign rows exist. So foreignCountries is never empty here, and the function
                // always returns a result. The domestic checks later in the chain therefore run
                // only when there are no foreign rows.
                val foreignCountries = foreignCities.mapNotNull { it.location.country }.distinct()
                if (foreignCountries.isEmpty()) return null

                if (foreignCountries.size >= 3) {
                    val cfg = locationData.namingConfig
                    val regions = mutableMapOf<String, List<String>>()
                    // Each configured region is expanded into its own countries plus those of the
                    // regions named in includesRegions, looked up by key one level deep. Regions
                    // left with no countries are dropped, and a display name used twice keeps the
                    // later list.
                    for ((_, matchingRegionTuple) in cfg.countryRegions) {
                        val regionName = matchingRegionTuple.displayName
                        val allCountries = mutableListOf<String>()
                        matchingRegionTuple.countries?.let { allCountries.addAll(it) }
                        matchingRegionTuple.includesRegions?.forEach { includedRegionName ->
                            cfg.countryRegions[includedRegionName]?.countries?.let { allCountries.addAll(it) }
                        }
                        if (allCountries.isNotEmpty()) {
                            regions[regionName] = allCountries
                        }
                    }

                    for ((regionName, regionCountries) in regions) {
                        // A trip country matches a region country either directly, ignoring case,
                        // or after both pass through resolveCanonicalName. This lets alternative
                        // spellings known to locationData still match.
                        val matchingCountries = foreignCountries.filter { country ->
                            regionCountries.any { regionCountry ->
                                regionCountry.equals(country, ignoreCase = true) ||
                                locationData.resolveCanonicalName(regionCountry).equals(
                                    locationData.resolveCanonicalName(country), ignoreCase = true)
                            }
                        }
                        // At least two of the trip's countries must fall in one region, and the
                        // first such region in map order wins. Example: three countries, two of
                        // them in one configured region, take that region's display name.
                        if (matchingCountries.size >= 2) {
                            return LocationResult(regionName, false)
                        }
                    }
                    // When no region covers two of the countries, the first foreign country in row
                    // order fronts " and Beyond".
                    return LocationResult("${foreignCountries[0]} and Beyond", false)
                }

                // Two foreign countries are joined with the two-locations string, and a single one
                // is used alone.
                if (foreignCountries.size == 2) {
                    return LocationResult(context.getString(R.string.smart_album_two_locations, foreignCountries[0], foreignCountries[1]), false)
                }
                return LocationResult(foreignCountries[0], false)
            }

            fun checkMajorDomesticPOIs(): LocationResult? {
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.70

                // Get POI consolidation map
                val majorDomesticPoiName = locationData.getPoiMap()

                // Special handling for Walt Disney World: consolidate multiple locations and POIs
                val disneyLocationNames = listOf("Bay Lake", "Lake Buena Vista", "Walt Disney World Resort")
                // Sums rows whose city equals one of the three Disney names, ignoring case; rows
                // with a null city never match.
                val disneyLocations = locations.filter { location ->
                    disneyLocationNames.any { disneyLocation ->
                        location.location.city.equals(disneyLocation, ignoreCase = true)
                    }
                }
                val disneyLocationCount = disneyLocations.sumOf { it.photoCount }

                // The last test is a case-sensitive substring search, so any POI name containing
                // "Disney World" also counts.
                val disneyPois = pois.filter { poi ->
                    poi.name.equals("Disneyworld", ignoreCase = true) ||
                    poi.name.equals("Walt Disney World", ignoreCase = true) ||
                    poi.name.equals("Walt Disney World Resort", ignoreCase = true) ||
                    poi.name.contains("Disney World")
                }
                val disneyPoiCount = disneyPois.sumOf { it.photoCount }

                // Use the higher count for percentage calculation
                val maxDisneyCount = maxOf(disneyLocationCount, disneyPoiCount)
                // Takes the larger of the city-based and POI-based sums, not their total, since
                // the same photos may be counted in both. With 10 photos, 5 by city and 8 by POI
                // gives 8, which meets the 7.0 threshold.
                if (maxDisneyCount >= threshold) {
                    val percentage = if (totalPhotoCount > 0) (maxDisneyCount * 100) / totalPhotoCount else 0
                    Log.d("SmartAlbumNameGenerator", "checkMajorDomesticPOIs: Walt Disney World consolidation - $maxDisneyCount photos ($percentage%, threshold: 70%) from consolidated locations (location count: $disneyLocationCount, poi count: $disneyPoiCount)")
                    return LocationResult("Walt Disney World", true)
                }

                // Check if multiple Utah national parks exist
                val utahParksList = majorDomesticPoiName["Utah National Parks"] ?: emptyList()
                val utahParks = pois.filter { poi ->
                    utahParksList.any { utahPark ->
                        utahPark.equals(poi.name, ignoreCase = true) ||
                        poi.name.contains(utahPark) ||
                        utahPark.contains(poi.name)
                    }
                }

                // Needs at least two matching POI entries (entries, not distinct names), and
                // together they must reach 70%. One large park alone falls through to the
                // single-POI rule below.
                if (utahParks.size >= 2) {
                    val utahParksPhotoCount = utahParks.sumOf { it.photoCount }
                    if (utahParksPhotoCount >= threshold) {
                        val parkNames = utahParks.joinToString(", ") { it.name }
                        val percentage = (utahParksPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorDomesticPOIs: Found ${utahParks.size} Utah parks ($parkNames) with $utahParksPhotoCount photos ($percentage%, threshold: 70%)")
                        return LocationResult("Utah National Parks", true)
                    }
                }

                // Check single POI from LocationService (already reverse geocoded)
                if (pois.isNotEmpty()) {
                    // A POI qualifies only if findGroupKey places it in some configured group and
                    // it alone holds at least 70% of photos. The one with the most photos is kept
                    // and reported by its group key, so a member POI takes its group's name.
                    val filteredPois = pois.filter { poi ->
                        findGroupKey(poi.name, majorDomesticPoiName) != null &&
                        poi.photoCount >= threshold
                    }
                    val largestPoi = filteredPois.maxByOrNull { it.photoCount }

                    if (largestPoi != null) {
                        // Use grouped name if the POI belongs to a group
                        val poiName = findGroupKey(largestPoi.name, majorDomesticPoiName) ?: largestPoi.name
                        val percentage = (largestPoi.photoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorDomesticPOIs: Using POI from LocationService - $poiName (${largestPoi.photoCount} photos, ${percentage}%, threshold: 70%)")
                        return LocationResult(poiName, true)
                    }
                }

                return null
            }

            // Each configured city is tested in config order at 80% of all photos. measurementType
            // decides how photos are counted, and the first city to reach the threshold is
            // returned as a non-POI result.
            fun checkMajorDomesticCities(): LocationResult? {
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.80

                for (majorDomesticCity in locationData.namingConfig.majorDomesticCities) {
                    val cityPhotoCount = when (majorDomesticCity.measurementType) {
                        // When measurementType is null, use name as city filter
                        null -> {
                            locations.filter { location ->
                                location.location.city?.equals(majorDomesticCity.name, ignoreCase = true) == true
                            }.sumOf { it.photoCount }
                        }
                        MeasurementType.COUNTY -> {
                            // County filter: photos matching any county in measurement
                            // Plus optional minimum area check from minAreasRequired
                            val counties = majorDomesticCity.measurement
                            if (counties != null) {
                                val filteredLocations = locations.filter { location ->
                                    location.location.county?.let { locationCounty ->
                                        counties.any { county -> countyMatches(locationCounty, county) }
                                    } ?: false
                                }

                                // Check minimum areas requirement
                                val minAreasRequired = majorDomesticCity.minAreasRequired ?: 1
                                // With minAreasRequired above 1, the matching rows must span at
                                // least that many distinct county names. If they don't, continue
                                // moves on to the next configured city without testing its count.
                                // A missing value defaults to 1, which needs no check.
                                if (minAreasRequired > 1) {
                                    val matchingCountyNames = filteredLocations.mapNotNull { it.location.county }.distinct()
                                    if (matchingCountyNames.size < minAreasRequired) {
                                        continue  // Skip this city if not enough areas
                                    }
                                }

                                filteredLocations.sumOf { it.photoCount }
                            } else {
                                // A COUNTY entry with no measurement list counts 0 photos. That
                                // can never reach the threshold, because totalPhotoCount is
                                // positive here.
                                0
                            }
                        }
                        MeasurementType.CITY -> {
                            // City filter: photos matching the main city name or any city in measurement
                            val cities = majorDomesticCity.measurement
                            if (cities != null) {
                                // Matches the entry's own name or any listed city, both ignoring
                                // case; rows without a city are not counted.
                                locations.filter { location ->
                                    location.location.city?.let { locationCity ->
                                        locationCity.equals(majorDomesticCity.name, ignoreCase = true) ||
                                        cities.any { it.equals(locationCity, ignoreCase = true) }
                                    } ?: false
                                }.sumOf { it.photoCount }
                            } else {
                                0
                            }
                        }
                        MeasurementType.LOCATION -> {
                            // POI filter: photos with POIs matching names in measurement
                            val poiNames = majorDomesticCity.measurement
                            if (poiNames != null) {
                                // POI names must match exactly, ignoring case; unlike the foreign
                                // POI check, there is no substring matching.
                                pois.filter { poi ->
                                    poiNames.any { poiName ->
                                        poiName.equals(poi.name, ignoreCase = true)
                                    }
                                }.sumOf { it.photoCount }
                            } else {
                                0
                            }
                        }
                    }

                    if (cityPhotoCount >= threshold) {
                        val percentage = (cityPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorDomesticCities: Found ${majorDomesticCity.name} with $cityPhotoCount photos ($percentage%, threshold: 80%)")
                        return LocationResult(majorDomesticCity.name, false)
                    }
                }
                return null
            }

            fun checkMajorDomesticCounties(): LocationResult? {
                // UK only. Each configured county is matched through countyMatches, so a trailing
                // " County" on either side is ignored.
                if (!locationData.isUk()) return null
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.80

                for (domesticCounty in locationData.namingConfig.majorDomesticCounties ?: emptyList()) {
                    val countyPhotoCount = locations.filter { location ->
                        location.location.county?.let { countyMatches(it, domesticCounty.name) } ?: false
                    }.sumOf { it.photoCount }

                    if (countyPhotoCount >= threshold) {
                        val percentage = (countyPhotoCount * 100) / totalPhotoCount
                        Log.d("SmartAlbumNameGenerator", "checkMajorDomesticCounties: Found ${domesticCounty.name} with $countyPhotoCount photos ($percentage%, threshold: 80%)")
                        return LocationResult(domesticCounty.name, false)
                    }
                }
                return null
            }

            fun checkUkCountyFallback(): LocationResult? {
                if (!locationData.isUk()) return null

                // When every known state equals the home state, this returns null: the county
                // fallback is skipped and findDominantLocation gets its turn later in the chain.
                // An empty state list does not trigger the skip.
                val customerHomeState = albumContext.homeState
                if (customerHomeState != null) {
                    val allStates = locations.mapNotNull { it.location.state }.distinct()
                    if (allStates.isNotEmpty() && allStates.all { it.equals(customerHomeState, ignoreCase = true) }) {
                        Log.d("SmartAlbumNameGenerator", "checkUkCountyFallback: All photos from home country $customerHomeState, skip to 6.9")
                        return null
                    }
                }

                // Counties keep first-appearance order. Three or more give "<first> and Beyond",
                // two use the two-locations string, one is used alone, and none returns null.
                val counties = locations.mapNotNull { it.location.county }.distinct()
                if (counties.isEmpty()) return null

                if (counties.size >= 3) {
                    Log.d("SmartAlbumNameGenerator", "checkUkCountyFallback: ${counties.size} counties, using ${counties[0]} and Beyond")
                    return LocationResult("${counties[0]} and Beyond", false)
                } else if (counties.size == 2) {
                    Log.d("SmartAlbumNameGenerator", "checkUkCountyFallback: 2 counties: ${counties[0]} and ${counties[1]}")
                    return LocationResult(context.getString(R.string.smart_album_two_locations, counties[0], counties[1]), false)
                } else {
                    Log.d("SmartAlbumNameGenerator", "checkUkCountyFallback: 1 county: ${counties[0]}")
                    return LocationResult(counties[0], false)
                }
            }

            fun checkMajorDomesticBroaderRegions(): LocationResult? {
                if (!locationData.isUk()) return null
                if (totalPhotoCount == 0) return null
                val threshold = totalPhotoCount * 0.80

                // Entries are tried in config order. COUNTY entries sum rows matching any listed
                // county through countyMatches. Every other measurementType compares the entry
                // name with each row's state, ignoring case.
                for (broaderRegion in locationData.namingConfig.majorDomesticBroaderRegions ?: emptyList()) {
                    val regionPhotoCount = when (broaderRegion.measurementType) {
                        MeasurementType.COUNTY -> {
                            // County filter: photos matching any county in measurement list
                            val counties = broaderRegion.measurement
                            if (counties != null) {
                                locations.filter { location ->
                                    location.location.county?.let { locationCounty ->
                                        counties.any { county -> countyMatches(locationCounty, county) }
                                    } ?: false
                                }.sumOf { it.photoCount }
                            } else {
                                0
                            }
                        }
                        // Any other measurementType: the region name is matched against the state
                        else -> {
                            locations.filter { location ->
                                location.location.state?.equals(broaderRegion.name, ignoreCase = true) == true
                            }.sumOf { it.photoCount }
                        }
                    }

                    if (regionPhotoCount >= threshold) {
                        val percentage = (regionPhotoCount * 100) / totalPhotoCount
                        val regionName = broaderRegion.name
                        Log.d("SmartAlbumNameGenerator", "checkMajorDomesticBroaderRegions: Found $regionName with $regionPhotoCount photos ($percentage%, threshold: 80%)")
                        return LocationResult(broaderRegion.name, false)
                    }
                }
                return null
            }

            fun checkUsRegionFallback(): LocationResult? {
                if (locationData.isUk()) return null

                // Non-UK only. With three or more distinct states, the first configured region
                // holding at least two of them names the trip; otherwise the first state gets "
                // and Beyond". Two states are joined whatever the distance.
                if (states.size >= 3) {
                    // Name the region when at least two of the states belong to it
                    val stateRegions = locationData.namingConfig.usStateRegions.values.associate { it.displayName to it.states }
                    for ((regionName, regionStates) in stateRegions) {
                        val matchingStates = states.filter { state ->
                            regionStates.any { it.equals(state, ignoreCase = true) }
                        }
                        if (matchingStates.size >= 2) {
                            return LocationResult(regionName, false)
                        }
                    }
                    return LocationResult("${states.first()} and Beyond", false)
                }
                if (states.size == 2) {
                    return LocationResult(context.getString(R.string.smart_album_two_locations, states[0], states[1]), false)
                }
                if (states.size == 1) {
                    val state = states[0]
                    val homeState = albumContext.homeState
                    val isNotHomeState = !(homeState != null && state.equals(homeState, ignoreCase = true))
                    // Unlike the foreign single-state rule, an unknown distance here counts as
                    // near and returns null, as does a distance of exactly 125 miles.
                    if (isNotHomeState && distanceFromHomeMiles != null && distanceFromHomeMiles > 125) {
                        return LocationResult(state, false)
                    }
                }
                return null
            }

            fun checkFallback(): String? {
                // Uses the cities, states and countries of all rows. The last branch returns null
                // when no row has any of the three, which gives a result with no name.
                return if (cities.size == 1) {
                    cities[0]
                } else if (cities.size == 2) {
                    context.getString(R.string.smart_album_two_locations, cities[0], cities[1])
                } else if (states.size == 1) {
                    states[0]
                } else if (countries.size == 1) {
                    countries[0]
                } else {
                    cities.firstOrNull() ?: states.firstOrNull() ?: countries.firstOrNull()
                }
            }

            // Short-circuit on first non-null result, in priority order
            checkMajorForeignPois()
                // Foreign trip: city/state/region/country logic (only when foreign data exists)
                ?: (if (foreignCities.isNotEmpty()) {
                    // The foreign rules run in the order shown, and checkCountryGroup always
                    // answers, so once foreign rows exist nothing after this block is consulted.
                    // Otherwise the domestic checks run in chain order: POIs, cities, counties,
                    // broader regions, UK county fallback, US region fallback,
                    // findDominantLocation, then checkFallback.
                    checkMajorForeignCities()
                        ?: checkStatesProvincesUniversal()
                        ?: checkMajorForeignRegions()
                        ?: checkIreland()
                        ?: checkCountryGroup()
                } else {
                    null
                })
                // Domestic POIs, including Disney and Utah parks consolidation
                ?: checkMajorDomesticPOIs()
                // Major Domestic Cities at 80%
                ?: checkMajorDomesticCities()
                // Major Domestic Counties at 80%
                ?: checkMajorDomesticCounties()
                // Major Domestic Broader Regions at 80%
                ?: checkMajorDomesticBroaderRegions()
                // UK County fallback, then US Region fallback
                ?: checkUkCountyFallback()
                ?: checkUsRegionFallback()
                // Customer's own state fallback
                ?: findDominantLocation(albumContext)?.let { LocationResult(it, false) }
                // Ultimate Fallback: Use city/state/country names
                ?: LocationResult(checkFallback(), false)
        }

        val locationName = primary.name
        val isPoi = primary.isPoi

        // The classification depends only on the chosen name's first character, upper-cased:
        // "boston" and "Boston" both give FLL.B. A name starting with any other letter, or a null
        // or empty name, gives FLL.DEFAULT.
        val fllClassification = when (locationName?.firstOrNull()?.uppercaseChar()) {
            'L' -> FLL.L
            'M' -> FLL.M
            'S' -> FLL.S
            'C' -> FLL.C
            'B' -> FLL.B
            else -> FLL.DEFAULT
        }

        // Determine time period (holiday or generic terms); skipped for Customer-Own-City tier
        val timePeriod: String? = if (fllClassification == FLL.C) {
            // FLL.C skips the period lookup and leaves timePeriod null, which then feeds the
            // 40-mile test and every name part below.
            null
        } else {
            // Whole hours between the start and end timestamps, truncated, so 5 hours 59 minutes
            // counts as 5.
            val totalHours = ChronoUnit.HOURS.between(startDateTime, endDateTime)
            val vacation = isVacationTrip(albumContext)
            // Holidays for the album's calendar dates are looked up in the configured region. The
            // provider combines them with the dates, hours and vacation flag into one period
            // string or null.
            val holidaysInRange = getHolidaysInRange(startDateTime, endDateTime)
            timePeriodProvider.describePeriod(
                albumContext.startDate,
                albumContext.endDate,
                totalHours,
                vacation,
                holidaysInRange
            )
        }

        // Same span as totalHours, computed again because that value exists only inside the else
        // branch above.
        val eventHours = ChronoUnit.HOURS.between(albumContext.startDateTime, albumContext.endDateTime)

        // Determine isVacation: >125 miles OR 3+ days
        val isVacation = isVacationTrip(albumContext)
        var isWeekend = false
        // Tested only for non-vacation albums longer than 24 hours. Vacation already covers any
        // span of three or more calendar days, so this sees at most two dates, and each must fall
        // on Friday through Monday. Saturday 10:00 to Sunday 12:00 (26 hours) is a weekend; Monday
        // to Tuesday is not.
        if (!isVacation && eventHours > 24) {
            var date = albumContext.startDate
            val end = albumContext.endDate
            isWeekend = true
            while (!date.isAfter(end)) {
                val dow = date.dayOfWeek
                if (dow != DayOfWeek.FRIDAY && dow != DayOfWeek.SATURDAY && dow != DayOfWeek.SUNDAY && dow != DayOfWeek.MONDAY) {
                    isWeekend = false
                    break
                }
                date = date.plusDays(1)
            }
        }

        // Determine eventType based on FLL classification and timing
        val eventType = when {
            // Vacation outranks the weekend and day rules. The FLL classification then picks the
            // vacation type, with DEFAULT and C falling back to VACATION_TRIP.
            isVacation -> when (fllClassification) {
                FLL.B -> EventType.VACATION_DESTINATION
                FLL.L -> EventType.VACATION_GETAWAY
                FLL.M -> EventType.VACATION_SCENES
                FLL.S -> EventType.VACATION_ONCE_UPON
                else -> EventType.VACATION_TRIP
            }
            isWeekend -> EventType.WEEKEND
            // A day event must start and end on the same date and last 6 to 24 whole hours.
            // Anything shorter, or a two-day span that is not a weekend, gets NONE.
            albumContext.startDate == albumContext.endDate && eventHours in 6..24 -> {
                // Day events: full day coverage (6-24 hours)
                // If timePeriod contains "Day", it's a part-day event (suppress "Day")
                if (timePeriod != null && timePeriod.contains("Day")) {
                    // The test is a case-sensitive search for "Day" in the period text. Any period
                    // containing it switches to DAY_SUPPRESSED, and the day word is then left out
                    // of the name.
                    EventType.DAY_SUPPRESSED
                } else {
                    EventType.DAY
                }
            }
            else -> EventType.NONE  // Not enough time
        }

        // Within 40 miles of home, only albums with a known holiday are created
        if (distanceFromHomeMiles != null && distanceFromHomeMiles <= 40) {
            // Applies after the location chain has run; a null distance never enters this branch.
            // At 40 miles or less, a known period falls back to the date-only name. Anything else
            // returns an AlbumNameResult with an empty name and range and all three flags false.
            // This matches findDominantLocation, which needs more than 40.
            if (timePeriodProvider.isKnownPeriodName(timePeriod)) {
                // Album has known holiday - use date-only naming
                Log.d("SmartAlbumNameGenerator", "Album within 40 miles of home with holiday timePeriod, using Part B naming")
                return generateDateOnlyName(albumContext)
            } else {
                // Album doesn't have holiday - skip album creation
                Log.d("SmartAlbumNameGenerator", "Album within 40 miles of home without holiday timePeriod, skipping creation")
                return AlbumNameResult("", "", false, false, false)
            }
        }

        // Determine isGetaway: VACATION_GETAWAY, or Large Area without timePeriod and not a vacation
        val isGetaway = if (eventType == EventType.VACATION_GETAWAY) {
            true
        } else if (fllClassification == FLL.L && timePeriod.isNullOrEmpty() && !isVacation) {
            true
        } else {
            false
        }

        val locationToUse = locationName

        // Getaway naming needs a non-null location; a getaway with no name goes to
        // buildLocatedName instead.
        val partB = if (isGetaway && locationToUse != null) {
            buildGetawayName(timePeriod, locationToUse, albumContext)
        } else {
            buildLocatedName(fllClassification, timePeriod, eventType, isVacation, locationToUse, isPoi, albumContext)
        }

        // Build Part C (Date Range)
        val partC = dateRangeFormatter.formatShortRange(albumContext.startDate, albumContext.endDate)

        Log.d("SmartAlbumNameGenerator", "Generated name with location: '$partB' (FLL=$fllClassification, vacation=$isVacation, event=$eventType, isPoi=$isPoi)")
        return AlbumNameResult(partB, partC, isVacation, true, isPoi)
    }

    /**
     * Build getaway name from location, time period and the getaway word
     */
    private fun buildGetawayName(timePeriod: String?, defaultLoc: String, albumContext: AlbumContext): String {
        // Every name built here passes through titleCase, so the getaway word is capitalised even
        // if the resource is lower case.
        val getaway = context.getString(R.string.smart_album_getaway)

        // If no timePeriod, return defaultLoc Getaway
        if (timePeriod.isNullOrEmpty()) {
            return titleCase("$defaultLoc $getaway")
        }

        // Check if timePeriod is a season name
        val seasonNames = listOf(
            context.getString(R.string.smart_album_summer),
            context.getString(R.string.smart_album_spring),
            context.getString(R.string.smart_album_fall),
            context.getString(R.string.smart_album_winter)
        )
        // Season detection compares the period with the four season resources, ignoring case; any
        // other period, holiday names included, takes the non-season path.
        val isSeasonName = seasonNames.any { it.equals(timePeriod, ignoreCase = true) }

        // Not a season name: known period reads "<period> Getaway in <location>", else "<location> Getaway"
        if (!isSeasonName) {
            // Only periods the provider recognises get the "<period> <getaway> <in> <location>"
            // form; unrecognised ones drop the period entirely.
            val result = if (timePeriodProvider.isKnownPeriodName(timePeriod)) {
                val inWord = context.getString(R.string.smart_album_in)
                "$timePeriod $getaway $inWord $defaultLoc"
            } else {
                "$defaultLoc $getaway"
            }
            return titleCase(result)
        }

        // It is a season name, choose word order deterministically
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val startDateStr = albumContext.startDate.format(dateFormatter)
        val endDateStr = albumContext.endDate.format(dateFormatter)
        // The word order comes from isEvenHashSplit over the location and the ISO dates. The same
        // trip therefore always gets the same order, while different trips vary between "<season>
        // <location> <getaway>" and "<location> <season> <getaway>".
        val seasonFirst = isEvenHashSplit(defaultLoc, startDateStr, endDateStr)

        val result = if (seasonFirst) {
            "$timePeriod $defaultLoc $getaway"
        } else {
            "$defaultLoc $timePeriod $getaway"
        }

        return titleCase(result)
    }

    /**
     * Build standard location-based name with possessive and preposition
     */
    private fun buildLocatedName(
        fll: FLL,
        timePeriod: String?,
        eventType: EventType,
        isVacation: Boolean,
        locationToUse: String?,
        isPoi: Boolean,
        albumContext: AlbumContext
    ): String {
        // A null location and a null period become empty parts, which the filter at the end drops.
        val displayLocation = locationToUse ?: ""
        val safeTimePeriod = timePeriod ?: ""

        // A possessive or article is added only for non-vacation events other than NONE. It is
        // also skipped for the two holiday-season periods (compared by exact string equality) and
        // for FLL M or S without a period.
        val poss = if (
            eventType != EventType.NONE &&
            timePeriod != context.getString(R.string.smart_album_the_holidays) &&
            timePeriod != context.getString(R.string.smart_album_christmas_and_new_year) &&
            eventType != EventType.VACATION_DESTINATION &&
            !(fll == FLL.M && timePeriod.isNullOrEmpty()) &&
            !(fll == FLL.S && timePeriod.isNullOrEmpty()) &&
            !isVacation
        ) {
            // Deterministic choice of "my" per location and date range
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val startDateStr = albumContext.startDate.format(dateFormatter)
            val endDateStr = albumContext.endDate.format(dateFormatter)
            // Hashing the location with the dates gives a stable choice per album: known periods
            // get "my" or nothing, other periods get "my" or "a". A null location still gets a
            // stable choice from the dates.
            val useMy = isEvenHashSplit(locationToUse, startDateStr, endDateStr)
            if (timePeriodProvider.isKnownPeriodName(timePeriod)) {
                if (useMy) context.getString(R.string.smart_album_my) else ""
            } else if (useMy) {
                context.getString(R.string.smart_album_my)
            } else {
                context.getString(R.string.smart_album_a)
            }
        } else {
            ""
        }

        // Year with most photos, when it holds at least 70% of them
        val part2 = if (
            fll != FLL.C && fll != FLL.M && fll != FLL.S &&
            timePeriod != null &&
            locationToUse.isNullOrEmpty()
        ) {
            // The year part appears only with a period and no location. Example: yearsWithCount
            // {2022: 8, 2023: 2} with 10 photos gives 8 >= 7.0, so "2022" is added; counts of 6
            // and 4 would add nothing.
            val photoCountByYear = albumContext.yearsWithCount
            val maxYearCount = photoCountByYear.values.maxOrNull() ?: 0
            if (maxYearCount >= albumContext.totalPhotoCount * 0.7) {
                photoCountByYear.entries.maxByOrNull { it.value }?.key?.toString() ?: ""
            } else {
                ""
            }
        } else {
            ""
        }

        // Each event type maps to one trailing noun. DAY_SUPPRESSED and NONE add none, so a
        // part-day period does not get a second day word.
        val dest = when (eventType) {
            EventType.VACATION_DESTINATION -> context.getString(R.string.smart_album_destination)
            EventType.VACATION_GETAWAY -> context.getString(R.string.smart_album_getaway)
            EventType.VACATION_SCENES -> context.getString(R.string.smart_album_scenes)
            EventType.VACATION_ONCE_UPON -> context.getString(R.string.smart_album_once_upon_a_time)
            EventType.VACATION_TRIP -> context.getString(R.string.smart_album_trip)
            EventType.WEEKEND -> context.getString(R.string.smart_album_weekend)
            EventType.DAY -> context.getString(R.string.smart_album_day)
            EventType.DAY_SUPPRESSED, EventType.NONE -> ""
        }

        // No preposition is added for FLL.L, for a missing location or for destination trips, and
        // NONE gets one only alongside a period. Otherwise scenes take "from", once-upon and
        // weekend take "in", day events take "at" for POIs and "in" for places, and getaway and
        // plain trips take "to".
        val prep = if (fll == FLL.L || locationToUse.isNullOrEmpty() || eventType == EventType.VACATION_DESTINATION) {
            // Large Area, null location, or VACATION_DESTINATION -> suppress
            ""
        } else if (eventType == EventType.NONE) {
            // Not enough time -> "in" only with a time period
            if (!timePeriod.isNullOrEmpty()) context.getString(R.string.smart_album_in) else ""
        } else {
            when (eventType) {
                EventType.VACATION_SCENES -> context.getString(R.string.smart_album_from)
                EventType.VACATION_ONCE_UPON, EventType.WEEKEND -> context.getString(R.string.smart_album_in)
                EventType.DAY, EventType.DAY_SUPPRESSED -> {
                    // Day events: use "at" for POI, "in" for locations
                    if (isPoi) context.getString(R.string.smart_album_at) else context.getString(R.string.smart_album_in)
                }
                else -> context.getString(R.string.smart_album_to)
            }
        }

        val getaws = if (fll == FLL.L && timePeriod.isNullOrEmpty() && !isVacation) {
            context.getString(R.string.smart_album_getaway)
        } else {
            ""
        }

        // Parts join in a fixed order (possessive, period, year, event noun, preposition,
        // location, getaway word), skipping empty ones. With English resources, "my", "weekend",
        // "in" and "Boston" would read "My Weekend in Boston".
        val partB = listOf(poss, safeTimePeriod, part2, dest, prep, displayLocation, getaws)
            .filter { it.isNotEmpty() }
            .also {
                // Because also is inline, this return exits buildLocatedName itself. When every
                // part is empty, the short date range becomes Part B and titleCase is skipped.
                if (it.isEmpty()) {
                    return dateRangeFormatter.formatShortRange(albumContext.startDate, albumContext.endDate)
                }
            }
            .joinToString(" ")
            .let { titleCase(it) }

        return partB
    }

    /**
     * Generate name from dates only (no location)
     *
     * This is used when no location metadata is available.
     */
    private fun generateDateOnlyName(albumContext: AlbumContext): AlbumNameResult {
        val startDate = albumContext.startDate
        val endDate = albumContext.endDate
        val startDateTime = albumContext.startDateTime
        val endDateTime = albumContext.endDateTime
        // Uses the same hour count and holiday lookup as the located path, but describePeriod gets
        // null for the vacation flag because no vacation decision is made here.
        val totalHours = ChronoUnit.HOURS.between(startDateTime, endDateTime)
        val holidaysInRange = getHolidaysInRange(startDateTime, endDateTime)
        val timePeriod = timePeriodProvider.describePeriod(startDate, endDate, totalHours, null, holidaysInRange)

        // With a time period, use: "<timePeriod> <Year>"
        if (timePeriod != null) {
            // The year comes from the start date, so a span crossing into a new year is labelled
            // with the earlier year.
            val partB = titleCase("$timePeriod ${startDate.year}")
            Log.d("SmartAlbumNameGenerator", "Generated name without location: '$partB'")
            return AlbumNameResult(partB, dateRangeFormatter.formatShortRange(startDate, endDate), true)
        }

        // No location and no holiday: date range only
        val partC = dateRangeFormatter.formatRange(startDate, endDate)

        Log.d("SmartAlbumNameGenerator", "No location and no holiday, using date range fallback: '$partC'")
        // The full formatRange string becomes Part B and the short range Part C, so the dates
        // appear in both forms.
        return AlbumNameResult(partC, dateRangeFormatter.formatShortRange(startDate, endDate), true)
    }

    /**
     * Get Holiday objects in range from the holiday provider
     */
    private fun getHolidaysInRange(startDateTime: LocalDateTime, endDateTime: LocalDateTime): List<Holiday> {
        // When start and end fall on the same calendar date, a single-day path returns at most one
        // holiday: the first one listed for that date, in provider order.
        val isSingleListItem = startDateTime.toLocalDate() == endDateTime.toLocalDate()

        if (isSingleListItem) {
            // Round-trips the start through epoch milliseconds in the system zone to get the local
            // date that is compared with each holiday's date.
            val startMillis = startDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            val date = Instant.ofEpochMilli(startMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
            // Holidays for locationData.geo.code are grouped by date and looked up by this date; a
            // date with no holiday gives an empty list.
            val nameListItem = holidayProvider.getHolidaysByRegion(locationData.geo.code).groupBy { it.date }[date]
            return nameListItem?.firstOrNull()?.let { listOf(it) } ?: emptyList()
        }

        // Multi-day path: nameString and properties hold the start and end as epoch milliseconds.
        // They are turned back into the local dates instance and execResult in the system zone.
        val nameString = startDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val properties = endDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

        val weaver = mutableListOf<Holiday>()
        val path = ZoneId.systemDefault()
        val instance = Instant.ofEpochMilli(nameString).atZone(path).toLocalDate()
        val execResult = Instant.ofEpochMilli(properties).atZone(path).toLocalDate()

        val properties1 = holidayProvider.getHolidaysByRegion(locationData.geo.code).groupBy { it.date }
        for ((prec, nameList) in properties1) {
            // Both ends are inclusive, so a holiday on the last day counts, and every holiday on a
            // matching date is added, not just the first.
            if (!prec.isBefore(instance) && !prec.isAfter(execResult)) {
                weaver.addAll(nameList)
            }
        }

        // Sorted by date before reaching describePeriod. sortedBy is stable, so holidays sharing a
        // date keep provider order.
        return weaver.sortedBy { it.date }
    }

    /**
     * Check if the trip is a vacation based on distance and duration.
     */
    private fun isVacationTrip(albumContext: AlbumContext): Boolean {
        val distance = albumContext.distanceFromHomeMiles
        // A distance strictly above 125 miles makes a vacation whatever the trip's length.
        if (distance != null && distance > 125) {
            return true
        }
        // Counts calendar days inclusively: Friday to Sunday is 2 + 1 = 3 and counts, Friday to
        // Saturday is 2 and does not. Hours are ignored, so late Friday to early Sunday still
        // qualifies.
        val tripDays = ChronoUnit.DAYS.between(albumContext.startDate, albumContext.endDate) + 1
        return tripDays >= 3
    }

    /** Find which group a POI name belongs to in majorDomesticPoiName */
    private fun findGroupKey(poiName: String, majorDomesticPoiName: Map<String, List<String>>): String? {
        // Groups are checked in map order and the first hit wins. A POI belongs to a group when it
        // equals the key or a member ignoring case, or when it contains or is contained in a
        // member (case-sensitive). With a member "Zion", a POI named "Zion National Park" matches.
        for ((groupKey, pois) in majorDomesticPoiName) {
            if (groupKey.equals(poiName, ignoreCase = true)) return groupKey
            if (pois.any { it.equals(poiName, ignoreCase = true) || poiName.contains(it) || it.contains(poiName) }) {
                return groupKey
            }
        }
        return null
    }

    /** Compare county names, ignoring case and a trailing " County" on either side */
    private fun countyMatches(locationCounty: String, county: String): Boolean {
        // Works in both directions: "Kent" matches "Kent County" through the second test, and
        // "Kent County" matches "Kent" through the third.
        return locationCounty.equals(county, ignoreCase = true) ||
            locationCounty.equals(county.removeSuffix(" County"), ignoreCase = true) ||
            locationCounty.removeSuffix(" County").equals(county, ignoreCase = true)
    }

    /**
     * isEvenHashSplit is public on the companion and needs no instance; titleCase and capitalize
     * are private helpers for the name builders.
     */
    companion object {
        /** Deterministic 50/50 split from an MD5 hash of the seed and date range */
        fun isEvenHashSplit(seed: String?, startDate: String, endDate: String): Boolean {
            // The seed is lower-cased and trimmed, so "Paris " and "paris" give the same choice.
            // Both callers pass the dates as yyyy-MM-dd strings.
            val normalizedSeed = seed?.lowercase()?.trim() ?: ""
            val input = "$normalizedSeed|$startDate|$endDate"

            val digest = MessageDigest.getInstance("MD5")
            val hash = digest.digest(input.toByteArray())
            // The low bit of the first digest byte decides, with even giving true; the digest is
            // used only for this parity test. Kotlin's toByteArray encodes the input as UTF-8.
            return (hash[0].toInt() and 0xFF) % 2 == 0
        }

        /**
         * Apply title case, keeping minor articles/conjunctions/prepositions lowercase
         * unless they are the first word or follow a word with a colon.
         */
        private fun titleCase(text: String): String {
            if (text.isEmpty()) return text
            val minorWords = setOf("a", "an", "the", "and", "but", "or", "for", "nor",
                "so", "yet", "in", "of", "on", "by", "to", "at", "up")
            // Splitting on single spaces keeps empty strings where spaces are doubled; they pass
            // through unchanged, so the spacing is kept.
            val parts = text.split(" ")
            var previousHadColon = false
            return parts.mapIndexed { index, word ->
                if (word.isEmpty()) return@mapIndexed word
                val hasColon = word.contains(":")
                val result = when {
                    // A word containing a colon is capitalised on both sides of the colon, so
                    // "day:trip" becomes "Day:Trip".
                    hasColon -> {
                        val sub = word.split(":")
                        val first = capitalize(sub[0].lowercase())
                        if (sub.size > 1 && sub[1].isNotEmpty()) first + ":" + capitalize(sub[1].lowercase())
                        else "$first:"
                    }
                    // The first word, and any word after a word with a colon, are capitalised even
                    // when minor, so "a weekend in paris" becomes "A Weekend in Paris".
                    index == 0 || previousHadColon -> capitalize(word.lowercase())
                    // Minor words are checked against an English list and forced to lower case.
                    // Every other word is lower-cased and then capitalised, so "NYC" becomes
                    // "Nyc".
                    word.lowercase() in minorWords -> word.lowercase()
                    else -> capitalize(word.lowercase())
                }
                previousHadColon = hasColon
                result
            }.joinToString(" ")
        }

        /**
         * Upper-cases the first character with Locale.ROOT, so the result does not depend on the
         * device locale.
         */
        private fun capitalize(s: String): String =
            if (s.isEmpty()) s else s[0].uppercase(Locale.ROOT) + s.substring(1)
    }
}
