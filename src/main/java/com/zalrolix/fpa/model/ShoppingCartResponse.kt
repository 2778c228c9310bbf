package com.zalrolix.fpa.model

import com.jallator.shippingaddress.entity.ShippingAddress

fun convertToOldShippingAddress(newAddress: NewShippingAddress): ShippingAddress {
    return ShippingAddress().apply {
        // A missing id becomes an empty string, and a missing prison flag becomes false.
        id = newAddress.id ?: ""
        firstName = newAddress.firstName
        lastName = newAddress.lastName
        address1 = newAddress.addr1
        address2 = newAddress.addr2
        address3 = newAddress.addr3
        phone = newAddress.phone
        via = newAddress.via
        numeroCivico = newAddress.numeroCivico
        city = newAddress.city
        state = newAddress.state
        zipCode = newAddress.zip
        companyName = newAddress.companyName
        country = newAddress.country
        county = newAddress.county
        // A referral id that is missing or not numeric becomes -1 rather than failing the
        // conversion.
        referredFromId = newAddress.referredFromId?.toIntOrNull() ?: -1
        referredOtherText = newAddress.referredFromOtherText
        isPrisonAddress = newAddress.isPrison ?: false

        // Set to default values
        isDefault = false
        // These fields are reset on every conversion, never copied from the new address.
        lastUsed = false
        email = null
        displayName = null
        streetNumber = null
        hidden = null
        inmate = null
        finish_correctional_facility = 0
    }
}
