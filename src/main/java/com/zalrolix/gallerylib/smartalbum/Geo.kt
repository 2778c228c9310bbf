package com.zalrolix.gallerylib.smartalbum

/** The market whose album naming config applies; code is the config's "geo" value. */
enum class Geo(val code: String) {
    US("us"),
    UK("uk");

    companion object {
        fun fromCode(code: String?): Geo? = values().firstOrNull { it.code.equals(code, ignoreCase = true) }
    }
}
