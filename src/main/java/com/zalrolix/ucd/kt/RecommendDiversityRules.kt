/*
 * Holds nullable per-rule counts, any of which may be absent, and turns the present ones into a
 * map keyed by RecommendRule.
 */
package com.zalrolix.ucd.kt

/*
* {
*		"one_photo": 1,
*		"match_photos": 2,
*		"multiple_photos": 2,
*		"vertical": 3,
*		"horizontal": 4,
*		"foil": 5
*	}
* */
data class RecommendDiversityRules(val horizontal:Int?, val vertical:Int?, val foil:Int?, val one_photo:Int?, val match_photos:Int?, val multiple_photos: Int?) {
    /**
     * Builds a new map holding only non-null fields; e.g. vertical=3 with foil=null gives
     * {VERTICAL=3}, and all-null gives an empty map.
     */
    fun convertRules(): Map<RecommendRule, Int> {
        val rules = mutableMapOf<RecommendRule, Int>()
        horizontal?.let { rules[RecommendRule.HORIZONTAL] = it }
        vertical?.let { rules[RecommendRule.VERTICAL] = it }
        foil?.let { rules[RecommendRule.FOIL] = it }
        one_photo?.let { rules[RecommendRule.ONE_PHOTO] = it }
        match_photos?.let { rules[RecommendRule.MATCH_PHOTOS] = it }
        multiple_photos?.let { rules[RecommendRule.MULTIPLE_PHOTOS] = it }
        return rules
    }
}
