/*
 * Mirrors a JSON naming config read with Gson, which maps snake_case keys to these properties. It
 * covers country aliases, foreign and domestic points of interest, cities, regions, counties and
 * an Ireland rule.
 */
package com.zalrolix.gallerylib.smartalbum

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields may be missing from the JSON. Gson does not run Kotlin's null checks, so a
 * missing key can still leave a non-null field null. countryRegions is the only var, so it can be
 * replaced after loading.
 */
data class AlbumNamingConfig(
    @SerializedName("version") val version: String,
    @SerializedName("geo") val geo: String,
    @SerializedName("description") val description: String,
    @SerializedName("country_aliases") val countryAliases: Map<String, List<String>>?,
    @SerializedName("major_foreign_points_of_interest") val majorForeignPointsOfInterest: List<ForeignPointOfInterest>?,
    @SerializedName("major_foreign_cities") val majorForeignCities: List<String>,
    @SerializedName("major_foreign_regions") val majorForeignRegions: List<ForeignRegion>,
    @SerializedName("country_regions") var countryRegions: Map<String, CountryRegion>,
    @SerializedName("major_domestic_points_of_interest") val majorDomesticPointsOfInterest: List<PointOfInterest>,
    @SerializedName("major_domestic_cities") val majorDomesticCities: List<DomesticCity>,
    @SerializedName("us_state_regions") val usStateRegions: Map<String, StateRegion>,
    @SerializedName("major_domestic_counties") val majorDomesticCounties: List<DomesticCounty>?,
    @SerializedName("major_domestic_broader_regions") val majorDomesticBroaderRegions: List<BroaderRegion>?,
    @SerializedName("ireland_rule") val irelandRule: IrelandRule?
)
