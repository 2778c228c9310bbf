package com.zalrolix.fpa.model

/**
 * The shipping address as the cart response sends it; convertToOldShippingAddress turns it into
 * the app's ShippingAddress.
 */
data class NewShippingAddress(
    val id: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val addr1: String? = null,
    val addr2: String? = null,
    val addr3: String? = null,
    val phone: String? = null,
    val via: String? = null,
    val numeroCivico: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    val companyName: String? = null,
    val country: String? = null,
    val county: String? = null,
    val referredFromId: String? = null,
    val referredFromOtherText: String? = null,
    val isPrison: Boolean? = null
)
