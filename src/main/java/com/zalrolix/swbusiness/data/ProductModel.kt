/*
 * Holds a product's id with optional category, image, name and price.
 */
package com.zalrolix.swbusiness.data

data class ProductModel(
    val id: String,
    val categoryId: String?,
    val imageUrl: String?,
    val name: String?,
    val price: PriceModel?
)
