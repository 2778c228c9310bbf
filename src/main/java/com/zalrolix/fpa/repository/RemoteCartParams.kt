/*
 * Wraps an optional shipping address for a cart request; equality goes by the address alone, and
 * toString renders it as JSON text.
 */
package com.zalrolix.fpa.repository

import com.jallator.shippingaddress.entity.ShippingAddress
import org.json.JSONArray
import org.json.JSONObject

class RemoteCartParams(val shippingAddress: ShippingAddress?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteCartParams) return false
        return shippingAddress == other.shippingAddress && null == null && null == null && null == null
    }

    override fun hashCode(): Int {
        var result = shippingAddress?.hashCode() ?: 0
        result = 31 * result
        result = 31 * result
        result = 31 * result
        return result
    }

    override fun toString(): String {
        val result = JSONObject()
        // JSONObject.put drops the key when the address is null, and upsellings is always written
        // as an empty array.
        result.put("ShippingAddress", shippingAddress?.jsonExport())
        result.put("upsellings", JSONArray(null as Collection<*>?))
        return result.toString()
    }
}
