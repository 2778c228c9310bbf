/*
 * Enumerates six diversity rules, each tagged with the string matching its RecommendDiversityRules
 * field name.
 */
package com.zalrolix.ucd.kt

/**
 * Diversity rule enum
 */
enum class RecommendRule(val value:String) {
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    FOIL("foil"),
    ONE_PHOTO("one_photo"),
    MATCH_PHOTOS("match_photos"),
    MULTIPLE_PHOTOS("multiple_photos")
}
