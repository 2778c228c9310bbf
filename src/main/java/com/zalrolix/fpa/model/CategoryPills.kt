/*
 * Holds pills parsed from the JSON key "pills" and converts each one into a CategoryPill.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.categorys.CategoryPill

data class CategoryPills(@SerializedName("pills") val pills: List<PillsItem>) {
    fun convertToCategoryPill(): List<CategoryPill> {
        // map keeps size and order, so an empty pills list yields an empty result and pill three
        // stays third.
        return pills.map {
            // All-design pills drop their id. No pill starts selected.
            CategoryPill(
                categoryCode = if (it.isAllDesign) "" else it.id,
                categoryTitle = it.name,
                isSelected = false
            )
        }
    }
}
