/*
 * Holds one shared, mutable ShippingAddress and JSONObject; getString reads a key from that JSON,
 * or gives null while no JSON is set.
 */
package com.jallator.shippingaddress.data

import com.jallator.shippingaddress.entity.ShippingAddress

import org.json.JSONObject

object AddressDirectionData {

    @JvmField
    var shippingAddress: ShippingAddress? = null
    @JvmField
    var json: JSONObject? = null

    @JvmStatic
    fun getString(key: String): String? = json?.optString(key)
}
