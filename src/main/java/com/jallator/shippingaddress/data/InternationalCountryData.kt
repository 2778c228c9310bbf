/*
 * Keeps a mutable in-memory list of InternationalCountry entries and answers lookups by id or by
 * name, each using the first match in list order.
 */
package com.jallator.shippingaddress.data

import android.text.TextUtils

import com.jallator.shippingaddress.entity.InternationalCountry

import java.util.ArrayList

object InternationalCountryData {
    @JvmField
    val countries = ArrayList<InternationalCountry>()

    @JvmStatic
    fun supportsMydealsById(id: String?): Boolean {
        // TextUtils.equals counts two nulls as equal; an id with no matching country gives false.
        return countries.firstOrNull { TextUtils.equals(id, it.id) }?.supportMydeals ?: false
    }

    @JvmStatic
    fun getIdByName(countryName: String): String? {
        // Gives null when no country has exactly this name.
        return countries.firstOrNull { TextUtils.equals(it.name, countryName) }?.id
    }
}
