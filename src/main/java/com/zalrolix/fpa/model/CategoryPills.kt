package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.categorys.CategoryPill

data class CategoryPills(@SerializedName("pills") val pills: List<PillsItem>) {
    fun convertToCategoryPill(): List<CategoryPill> {
        return pills.map {
            // All-design pills drop their id and are flagged isOther. Every pill is enabled and
            // gets tag "0".
            CategoryPill(
                id = if (it.isAllDesign) "" else it.id,
                name = it.name,
                tag = "0",
                isOther = it.isAllDesign,
                enable = true
            )
        }
    }
}
