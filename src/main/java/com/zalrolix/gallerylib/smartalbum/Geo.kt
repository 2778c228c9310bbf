package com.zalrolix.gallerylib.smartalbum

/** The market whose album naming config applies; code is the config's "geo" value. */
enum class Geo(val code: String, private val countryNames: List<String>) {
    US("us", listOf("United States", "United States of America", "USA", "US")),
    UK("uk", listOf("United Kingdom", "UK", "Great Britain", "England", "Scotland", "Wales", "Northern Ireland"));

    /** The names the market's own country goes by in addresses. */
    fun names(): List<String> = countryNames

    companion object {
        fun fromCode(code: String?): Geo? = values().firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}
