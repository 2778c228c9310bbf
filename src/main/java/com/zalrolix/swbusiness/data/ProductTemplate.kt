/*
 * Works out product details from category data and an item map: which raster index matches the
 * selected filters, which die cut applies, and the a-la-carte price. A price rule is either the
 * item's own rule, the first matching override rule, or the default rule. Its "{placeholder}"
 * tokens are filled through getTokenValue, and the resulting key looks up a price array in the
 * category data. The RANDOM1 and RANDOM2 tokens are picked by pickRandomValue, seeded with the
 * item's value, so the same item always resolves to the same key.
 */
package com.zalrolix.swbusiness.data

import com.zalrolix.ucd.model.categorys.CategoryResponse
import com.zalrolix.ucd.model.categorys.ImageUrlRulePlaceholderWithKey
import java.text.DecimalFormat

object ProductTemplate {
    fun findRasterOption(
        templateFilterKey: String,
        productItem: Map<String, Any?>,
        filterOptions: List<CategoryFilterOption>?
    ): Int? {
        // Only the RASTER_IDS key is handled; any other key falls through to null.
        if (templateFilterKey == "RASTER_IDS") {
            // options carrying a RASTERS_V2_<quality> pattern
            val rasterIdOptions = filterOptions?.filter { !it.filterFieldAdditional.isNullOrEmpty() }
            if (!rasterIdOptions.isNullOrEmpty()) {
                val rasterIdOption = rasterIdOptions[0]
                val filterFieldAdditional = rasterIdOption.filterFieldAdditional!!
                // Only the first option with a non-empty filterFieldAdditional is used, and the
                // digit after RASTERS_V2_ becomes the quality, e.g. "RASTERS_V2_2" gives quality
                // 2.
                if (Regex("RASTERS_V2_(\\d)").containsMatchIn(filterFieldAdditional)) {
                    return Regex("RASTERS_V2_(\\d)").find(filterFieldAdditional)?.let {
                        val quality = it.groupValues[1].toInt()
                        val rasters = productItem["RASTERS_V2"] as? List<List<*>>
                        // matchRasterIndex returns -1 for a raster that does not match; these are
                        // dropped, and the first remaining index is the result.
                        rasters?.map { raster ->
                            // raster : [ index, [ value, ... ], [ version1, version2, ... ] ]
                            matchRasterIndex(rasterIdOption, raster, raster[0] as? Int, quality)
                        }?.filter { it != -1 }?.firstOrNull()
                    }
                }
            } else {
                // otherwise match the color options
                val colorOptions = filterOptions?.filter {
                    it.filterKey == "COLOR" || (it.groupType == CategoryFilterItemType.COLOR)
                }
                if (!colorOptions.isNullOrEmpty()) {
                    (productItem["RASTERS_V2"] as? List<List<*>>)?.let { rasters  ->
                        for (colorOption in colorOptions) {
                            // Color options are tried in order, and the first option that matches
                            // any raster decides the index.
                            val rasterIndexes = rasters.map { raster ->
                                // raster : [ index, [ value, ... ], [ version1, version2, ... ] ]
                                matchRasterIndex(colorOption, raster, raster[0] as? Int, null)
                            }.filter { it != -1 }
                            if (rasterIndexes.isNotEmpty()) {
                                return rasterIndexes[0]
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    private fun matchRasterIndex(
        colorOption: CategoryFilterOption,
        raster: List<*>,
        rasterIndex: Int?,
        quality: Int?
    ): Int? {
        // A quality, when given, is the export type; without one, COLOR group options compare
        // versions (2) and all other options compare the first color value (1).
        val rasterExportType = quality ?: (if ((colorOption.groupType == CategoryFilterItemType.COLOR)) 2 else 1)
        // Type 2 matches when any entry of raster[2] has the same text as the option id.
        if (rasterExportType == 2) {
            (raster[2] as? List<*>)?.let { versions ->
                if (versions.isNotEmpty() && versions.any { version ->
                        version.toString() == colorOption.id?.toString()
                    }) {
                    return rasterIndex
                }
            }
        } else {
            (raster[1] as? List<*>)?.let { rgb ->
                if (rgb.isNotEmpty() && (rgb[0] as Number).toInt().toString() == colorOption.value) {
                    return rasterIndex
                }
            }
        }
        // -1 means no match and is kept apart from null, which comes back when the raster's index
        // is not an Int.
        return -1
    }

    /**
     * A missing or non-list value gives an empty list; each element becomes its toString text.
     */
    fun Map<String, Any?>.getStringList(key: String): List<String> {
        (this[key] as? List<*>)?.let {
            return it.map { value ->
                value.toString()
            }
        }
        return emptyList()
    }

    /**
     * build alaPrice pair
     */
    fun getAlaPrice(
        item: Map<String, Any?>,
        categoryResponse: CategoryResponse,
        streamCollectionId: List<CategoryFilterOption>?,
        isPlaybook: Boolean
    ): Pair<String, String?> {
        val usableRules = categoryResponse.convertedData.alaPricesOverrideRules
        var rules: String? = categoryResponse.convertedData.alaPricesRules
        categoryResponse.convertedData.structureIndex
        val alaPrices = categoryResponse.convertedData.alaPrices
        val placeholderWithKeys = categoryResponse.convertedData.alaPricesRulesPlaceholderWithKeys
        // A rule stored on the item wins over every category rule.
        var foundRule: String? = item["ALA_PRICE_RULE"] as? String
        if (foundRule.isNullOrEmpty()) {
            // the first override rule sharing a value with the item replaces the default rule
            for (usableRule in usableRules ?: listOf()) {
                // One equal non-"rule" entry is enough for a match: an override rule {"SIZE": "L",
                // "rule": "P_{SIZE}"} applies to any item whose SIZE is "L".
                val matchedConditions = usableRule.filter { (key, value) ->
                    key != "rule" && item[key] == value
                }
                if (matchedConditions.isNotEmpty()) {
                    val rule = usableRule["rule"]
                    if (rule != null) {
                        rules = rule
                        break
                    }
                }
            }
            // With no matching override, the default alaPricesRules stays in rules.
            foundRule = rules
        }
        val data = categoryResponse.data

        val priceKey = foundRule?.let {
            // Each "{token}" with no whitespace inside is replaced on its own, e.g. "P_{SIZE}"
            // with SIZE "L" becomes "P_L".
            Regex("\\{(\\S+?)\\}").replace(it) { matchResult ->
                getTokenValue(matchResult.groupValues[1], item, placeholderWithKeys, streamCollectionId, data, isPlaybook)
            }
        }
        (alaPrices[priceKey] as? List<*>)?.let { ala ->
            // the first value is the price, the second one an optional second price
            var price: String = ""
            var price2: String? = null
            if (ala.firstOrNull() != null) {
                price = formatPrice(ala.first() as Number)
            }
            (ala.getOrNull(1) as Number?)?.let {
                // price2 always comes from the array's second element and is not changed by
                // ALA_PRICE_INDEX.
                price2 = formatPrice(it)
            }
            // a positive item["ALA_PRICE_INDEX"] chooses the price from the array
            (item["ALA_PRICE_INDEX"] as? Int)?.let { index ->
                if (index > 0) {
                    (ala.getOrNull(index) as Number?)?.let { value ->
                        price = formatPrice(value)
                    }
                }
            }
            // For array [12, 15.5] and ALA_PRICE_INDEX 1 the result is ("15.50", "15.50"); an
            // index past the end keeps the first price.
            return Pair(price, price2)
        }
        // When no price array exists for the key, the price is empty and there is no second price.
        return Pair("", null)
    }

    /**
     * The value of one "{placeholder}" of a price or image URL rule, as the item, the category
     * data and the selected filters give it.
     */
    fun getTokenValue(
        placeholder: String,
        item: Map<String, Any?>,
        placeholderWithKeys: Map<String, ImageUrlRulePlaceholderWithKey>?,
        streamCollectionId: List<CategoryFilterOption>?,
        data: Map<String, Any?>,
        isPlaybook: Boolean
    ): String =
        when (placeholderWithKeys?.get(placeholder)?.valueKey) {
            "RANDOM1" -> {
                val usableValues = when {
                    // RANDOM1 candidates come only from the category data and only in a playbook;
                    // elsewhere the set is empty and the token becomes "".
                    isPlaybook -> data.getStringList("RANDOM1").toSet()
                    else -> setOf()
                }
                pickRandomValue(usableValues, item["RANDOM1"]) ?: ""
            }

            "RANDOM2" -> {
                val usableValues = when {
                    // RANDOM2 is the reverse: only outside a playbook, with candidates from the
                    // selected filter values.
                    isPlaybook -> setOf()
                    else -> streamCollectionId?.collectFilterValues("RANDOM2")?.toSet() ?: setOf()
                }
                pickRandomValue(usableValues, item["RANDOM2"]) ?: ""
            }

            else -> item[placeholder]?.toFilterString().toString()
        }

    /**
     * Returns null for an empty set; otherwise the candidate with the highest nextIndex wins, with
     * ties going to the first one found.
     */
    fun pickRandomValue(usableValues: Set<String>, fixedRandom: Any?): String? {
        if (usableValues.isEmpty()) {
            return null
        } else {
            return usableValues.maxBy {
                // The seed joins the item's value, or 9 when it is null, with the candidate, e.g.
                // 4 and "12" give 412; non-digit text makes toLong throw NumberFormatException.
                CustomRandom("${fixedRandom ?: 9}$it".toLong()).nextIndex()
            }
        }
    }

    /**
     * DESIGN_GROUP_ID options contribute "0", DIE_CUTS options with a value their comma-separated
     * value; other options are left out. The result is the first value found in the item's
     * DIE_CUTS, or null.
     */
    fun findDieCutId(selectedCategoryFilters: List<CategoryFilterOption>, productItem: Map<String, Any?>): String? {
        val rectangleDieCutsRules = selectedCategoryFilters.filter {
            it.filterKey.indexOf("DESIGN_GROUP_ID") >= 0 || (it.filterKey.indexOf("DIE_CUTS") >= 0 && it.value != null)
        }.map {
            val value1: String = if (it.filterKey.indexOf("DESIGN_GROUP_ID") >= 0) {
                "0"
            } else {
                it.value!!
            }
            Pair(
                it,
                if (value1.indexOf(",") >= 0) value1.split(",")
                else listOf(value1)
            )
        }
        // The die cuts keep their selection order.
        val selectedGroups = rectangleDieCutsRules.map { it.second }.flatten()
        // user first selected die-cut
        val usingDieCut: String? = selectedGroups
            .intersect(productItem.getStringList("DIE_CUTS").toSet())
            .firstOrNull()
        if ("DIE_CUTS" == "DIE_CUTS") {
            // nothing particular to be done
            return usingDieCut
        }
        // we should pick a group
        return rectangleDieCutsRules.firstOrNull {
            it.second.contains(usingDieCut)
        }?.first?.groupId?.toString()
    }

    /**
     * Whether the item is a rectangle design group whose FLAT_FOLD_BOTH differs from the FLAT_FOLD_FLAT constant.
     */
    fun isRectangleFlatFold(constants: Map<String, Any?>, item: Map<String, Any?>): Boolean {
        // A value that is missing or not an Int casts to null, so a missing constant and a missing
        // item value count as equal.
        val isFlip = (constants["FLAT_FOLD_FLAT"] as? Int) != (item["FLAT_FOLD_BOTH"] as? Int)
                        // rectangle
                        && item["DESIGN_GROUP_ID"] == (constants["DESIGN_GROUP_RECTANGLE"] as? Int)
        return isFlip
    }

    /**
     * Keys are matched as substrings; DESIGN_GROUP_ID options give "0", options with a null value
     * are dropped, and comma lists are split, so DESIGN_GROUP_ID plus a RANDOM2 option "3,5" give
     * ["0", "3", "5"].
     */
    fun List<CategoryFilterOption>.collectFilterValues(filterKey: String): List<String> {
        return filter {
            it.filterKey.indexOf("DESIGN_GROUP_ID") >= 0 || it.filterKey.indexOf(filterKey) >= 0
        }.mapNotNull {
            if (it.filterKey.indexOf("DESIGN_GROUP_ID") >= 0) {
                "0"
            } else {
                it.value
            }
        }.flatMap { if (it.indexOf(",") >= 0) it.split(",") else listOf(it) }
    }
    
    fun formatPrice(value: Number): String {
        // Always two decimals, e.g. 12 becomes "12.00"; DecimalFormat rounds half-even and uses
        // the default locale's decimal separator.
        return DecimalFormat("0.00").format(value)
    }
    
    fun Any.toFilterString(): String {
        return when (this) {
            is Boolean -> {
                // Booleans become "1" or "0", so they can be used in price keys.
                if (true == this) "1" else "0"
            }
            
            else -> {
                this.toString()
            }
        }
    }
}
