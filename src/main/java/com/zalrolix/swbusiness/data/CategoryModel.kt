/*
 * Bundles a product map list with its category response and category code.
 */
package com.zalrolix.swbusiness.data

import com.zalrolix.ucd.model.categorys.CategoryResponse

data class CategoryModel(
    val productMapList: ArrayList<*>,
    val categoryResponse: CategoryResponse,
    val categoryCode: String
)
