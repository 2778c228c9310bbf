/*
 * Picks recommended design ids from custom recommendation items, ranking them by sales and keeping
 * only designs in the current category's product list. getCandidateDesignsBySales fills about 80%
 * of the requested count from a 365-day ranking and the rest from a 30-day ranking, skipping ids
 * from the category's history. If the history leaves too few, it reruns without history and clears
 * it, then tops the list up to four with one-photo designs. Companion helpers test product maps
 * against RecommendRule values and compare rule-count maps, and two comparators sort by descending
 * score.
 */
package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.OverlayObj
import com.zalrolix.ucd.kt.RecommendDesignItem
import com.zalrolix.ucd.kt.RecommendRule

class CustomRecommendation(
    private val quickFilter: QuickFilter
) {
    fun getCandidateDesignsBySales(
        forClickOfRecommendation: Boolean,
        numberPhotos: Int,
        productMapList: List<Map<String, Any?>>,
        desiredRecommendations: Int,
        customRecItems: List<OverlayObj>,
        customPhotos: List<*>,
        selectedFilters: List<*>
    ): List<RecommendDesignItem> {
        // The category is read once: its code keys both the history lookup and the later reset,
        // and its productMapList decides which designs may be added.
        val category = quickFilter.categoryModel
        var viewedDesignIds = emptySet<Int>()
        if (forClickOfRecommendation) {
            // History is loaded only for a recommendation click; otherwise the set stays empty, so
            // the retry below, which passes false, cannot recurse again.
            viewedDesignIds = getRecommendHistoryDesignIds(category.categoryCode)
        }

        if (customRecItems.isEmpty()) {
            return emptyList()
        } else {
            // Create helper lists for photo matching and sorting
            val perfectPhotoMatches = mutableListOf<Map<String, Any?>>()
            val lesserPhotoSelection = mutableListOf<Map<String, Any?>>()

            // Process each product design in category
            for (designFromCategory in productMapList) {
                // PHOTOS must hold an Int; a missing or non-Int value throws here.
                if (designFromCategory["PHOTOS"] as Int == numberPhotos) {
                    perfectPhotoMatches.add(designFromCategory)
                } else {
                    lesserPhotoSelection.add(designFromCategory)
                }
            }

            // Merge both lists with priority for perfect photo matches
            val combinedOrderedList = perfectPhotoMatches + lesserPhotoSelection

            // Keep only recommendations that appear in the product list
            var filteredRecommendations = customRecItems

            // Filtering only happens when the product list has at least desiredRecommendations
            // entries; e.g. 3 products and 5 wanted keeps every custom item as a candidate.
            if (combinedOrderedList.isNotEmpty() && combinedOrderedList.size >= desiredRecommendations) {
                filteredRecommendations = customRecItems.filter { recomDesignItem ->
                    combinedOrderedList.any { it["ID"] as Int == recomDesignItem.design_id }
                }
            }

            // Sort by 365-day sales, falling back to total usage (descending)
            val sortedBySales365 = filteredRecommendations.sortedByDescending { item ->
                if ((item.sales_365_days ?: 0) > 0) item.sales_365_days else if ((item.num_used_total
                        ?: 0) > 0
                ) item.num_used_total else 0
            }

            // Sort by 30-day sales, falling back to usage (descending)
            val sortedBySales30 = filteredRecommendations.sortedByDescending { item ->
                if ((item.sales_30_days ?: 0) > 0) item.sales_30_days else if ((item.num_used
                        ?: 0) > 0
                ) item.num_used else 0
            }

            // Both rankings above use stable sorts, so ties keep customRecItems order; an item
            // with 0 sales_365_days but num_used_total 12 ranks above one with 10 sales.
            var recommendedDesigns = mutableListOf<RecommendDesignItem>()

            // Allocate 80% based on 365-day sales data
            val recommended45days = mutableSetOf<Int>()
            // Rounded share for the 365-day pass: 5 wanted gives 4, 3 gives 2 (from 2.4), 1 gives
            // 1 (from 0.8).
            val countFromSales365 = Math.round(desiredRecommendations * 0.8f)

            // Add sales 365 days recommendations
            for (item in sortedBySales365) {
                val designId = item.design_id
                // Membership is checked against the category model's productMapList, not the
                // productMapList parameter.
                val isInCategory = category.productMapList.any {
                    (it as Map<*, *>)["ID"] as Int == designId
                }

                if (isInCategory) {
                    if (!viewedDesignIds.contains(designId)) {
                        recommendedDesigns.add(RecommendDesignItem(designId, ""))
                        recommended45days.add(designId)
                    }
                    // The list grows by at most one per step, so the equality check stops exactly
                    // at the share.
                    if (recommendedDesigns.size == countFromSales365) {
                        break
                    }
                }
            }

            // Fill up the rest based on 30-day sales data
            for (item in sortedBySales30) {
                val designId = item.design_id
                val isHistory = designId in viewedDesignIds
                // Ids taken by the 365-day pass are skipped, so this pass only adds new designs.
                val isNotHistory45days = designId !in recommended45days
                val isInCategory = category.productMapList.any {
                    (it as Map<*, *>)["ID"] as Int == designId
                }

                // Check if not already added in the first 80% based on 365-day sales data.
                if (isInCategory) {
                    if (!isHistory && isNotHistory45days) {
                        recommendedDesigns.add(RecommendDesignItem(designId, ""))
                    }
                    if (recommendedDesigns.size == desiredRecommendations) {
                        break
                    }
                }
            }

            // Not enough designs left after excluding viewed ones: query again without the history and reset it
            if (viewedDesignIds.isNotEmpty() && recommendedDesigns.size < desiredRecommendations) {
                // The retry passes false, so no history is excluded; its result replaces
                // everything gathered so far, and the category's stored history is then reset to
                // an empty set.
                recommendedDesigns = getCandidateDesignsBySales(
                    false,
                    numberPhotos,
                    productMapList,
                    desiredRecommendations,
                    customRecItems,
                    customPhotos,
                    selectedFilters
                ).toMutableList()

                val emptyDesignIds = emptySet<Int>()
                setViewedRecommendDesigns(category.categoryCode, emptyDesignIds)
            }

            // Fill up to 4 with 1-photo design recommendations
            if (recommendedDesigns.size < 4 && numberPhotos != 1) {
                // Passing 1 as the photo count makes the nested call skip this top-up itself; new
                // ids are appended until four are held, so the result can exceed
                // desiredRecommendations when that is below 4.
                val personalizedRecommendedDesignsFor1Photo = getCandidateDesignsBySales(
                    false,
                    1,
                    productMapList,
                    desiredRecommendations,
                    customRecItems,
                    customPhotos,
                    selectedFilters
                )
                for (i in personalizedRecommendedDesignsFor1Photo.indices) {
                    if (recommendedDesigns.none { it.id == personalizedRecommendedDesignsFor1Photo[i].id }) {
                        recommendedDesigns.add(personalizedRecommendedDesignsFor1Photo[i])
                    }

                    if (recommendedDesigns.size >= 4) {
                        break
                    }
                }
            }

            return recommendedDesigns
        }
    }

    companion object {
        fun matchesRule(
            photoNumber: Int,
            product: Map<String, Any?>,
            rule: RecommendRule
        ): Boolean {
            return when (rule) {
                // Each rule casts one product field to Int, so a missing or non-Int value throws;
                // only MATCH_PHOTOS uses photoNumber.
                RecommendRule.HORIZONTAL -> product["ORIENTATION"] as Int == 31
                RecommendRule.VERTICAL -> product["ORIENTATION"] as Int == 30
                RecommendRule.FOIL -> (product["FOIL_STAMP_ID"] as Int) > 0
                RecommendRule.ONE_PHOTO -> product["PHOTOS"] as Int == 1
                RecommendRule.MULTIPLE_PHOTOS -> product["PHOTOS"] as Int > 1

                RecommendRule.MATCH_PHOTOS -> {
                    val photos = product["PHOTOS"] as Int
                    photos == photoNumber
                }
            }
        }

        // Compares two sets of rules to determine if one set meets or exceeds the specifications of another set
        fun meetsRules(
            rules: Map<RecommendRule, Number>,
            specification: Map<RecommendRule, Number>
        ): Boolean {
            // Only keys of specification are checked, absent keys read as 0 and values truncated
            // by toInt; e.g. rules {FOIL: 1} meets {FOIL: 1, ONE_PHOTO: 0} but not {FOIL: 2}, and
            // an empty specification always passes.
            for (rule in specification.keys) {
                if (rules.getOrDefault(rule, 0).toInt() < specification.getOrDefault(
                        rule,
                        0
                    ).toInt()
                ) {
                    return false
                }
            }
            return true
        }
    }

    class PairScoreComparator : Comparator<Pair<Int, Int?>> {
        override fun compare(pairObj1: Pair<Int, Int?>, pairObj2: Pair<Int, Int?>): Int {
            // Arguments are swapped for descending order; compareValues ranks null below any
            // value, so pairs with a null score sort last.
            return compareValues(pairObj2.second, pairObj1.second)
        }
    }

    // Descending order as we want higher scores to come first
    class ScoreComparator : Comparator<Map<String, Any?>> {
        override fun compare(item1: Map<String, Any?>, item2: Map<String, Any?>): Int {
            // Each map must carry a CustomPhotoPlacement under this key, or the cast throws.
            val placement1 = item1["CUSTOM_PHOTO_PLACEMENT"] as CustomPhotoPlacement
            val placement2 = item2["CUSTOM_PHOTO_PLACEMENT"] as CustomPhotoPlacement

            // Descending order as we want higher scores to come first
            return compareValues(placement2.score_total, placement1.score_total)
        }
    }
}
