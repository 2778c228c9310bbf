/*
 * Turns a regex match into an image URL: the first capture group becomes the image id, which is
 * passed with the stored rule to resolveDynamicImageUrl.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.DynamicImageUrlRule
import kotlin.text.MatchResult

class ImageUrlMatchMapper(
    private val model: UcdPdpViewModel,
    private val rule: DynamicImageUrlRule,
    private val index: Int
): (Any?) -> String {
    override fun invoke(data: Any?): String {
        // Throws unless data is a MatchResult with at least one capture group; matching id=42 with
        // id=(\d+) gives the id 42.
        val imageId = (data as MatchResult).groupValues[1]
        when(index) {
            0 -> {
                return model.resolveDynamicImageUrl(imageId, rule)
            }
            else -> {
                return model.resolveDynamicImageUrl(imageId, rule)
            }
        }
    }
}
