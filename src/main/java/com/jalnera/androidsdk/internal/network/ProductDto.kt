package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.Serializable

/** One product of an order as the SDK's events send it (OrderConfirmedMetadataDto.products). */
@Serializable
internal data class ProductDto(
    val productId: String? = null,
    val variantId: String? = null,
    val name: String? = null,
    val image: String? = null,
    val price: String? = null,
    val quantity: String? = null,
    val category: String? = null,
)
