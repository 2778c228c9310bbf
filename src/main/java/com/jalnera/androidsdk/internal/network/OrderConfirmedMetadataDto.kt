/*
 * Adds order fields to the shared metadata; its own currency property is separate from the
 * top-level currency variable.
 */
package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Polymorphic
@Serializable
internal class OrderConfirmedMetadataDto : Metadata() {
    var orderId: String? = null
    var cartTotal: String? = null
    var currency: String? = null

    /**
     * Products are encoded even when left null, through the custom list serializer.
     */
    @EncodeDefault
    @Serializable(with = ProductListSerializer::class)
    var products: List<ProductDto>? = null
}
