/*
 * Response model mapping snake_case JSON keys to Kotlin properties through Gson's SerializedName;
 * the cardMatch list holds OverlayObj entries, each carrying its own slot rectangles.
 */
package com.zalrolix.ucd.kt

import com.google.gson.annotations.SerializedName

/**
 * code and success have no default values, so callers must pass both explicitly.
 */
data class CardMatchResponse(
    val code: Int?,
    val success: Boolean?,
    @SerializedName("card_match_preview_url")
    val cardMatchPreviewUrl: String? = null,
    @SerializedName("card_match")
    val cardMatch: List<OverlayObj>? = null,
    @SerializedName("support_card_match")
    val supportCardMatch: Int = 0,
    @SerializedName("recommend_diversity_rules")
    val recommendDiversityRules: RecommendDiversityRules? = null,
    @SerializedName("recommend_candidate_threshold")
    val recommendCandidateThreshold: RecommendCandidateThreshold? = null
)
