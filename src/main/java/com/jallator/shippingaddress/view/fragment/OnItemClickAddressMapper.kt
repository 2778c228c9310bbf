/*
 * Fetches fresh suggestions for a tapped entry that covers several addresses. The search text is
 * its street line, and a JSON extra carries a "selected" description of that entry; the fragment
 * runs this on the IO scheduler.
 */
package com.jallator.shippingaddress.view.fragment

import android.text.TextUtils
import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.jallator.shippingaddress.view.ShippingAddressRepository
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

internal class OnItemClickAddressMapper(private val selectedAddress: AutoCompleteAddress)
    : Function<AutoCompleteAddress, List<AutoCompleteAddress>> {
    override fun apply(
        t: AutoCompleteAddress
    ): List<AutoCompleteAddress> {
        // Example: street_line "1 Oak St", secondary "Apt", entries 4, city "Dover", state "DE",
        // zip "19901" give "1 Oak St Apt (4) Dover DE 19901"; an empty secondary adds no space.
        val secondary = if (TextUtils.isEmpty(t.secondary)) "" else " " + t.secondary
        val entries = selectedAddress.entries
        val city = selectedAddress.city
        val state = selectedAddress.state
        val zipCode = selectedAddress.zipcode
        val selected =
            selectedAddress.street_line + secondary + " (" + entries + ") " +
                city + " " + state + " " + zipCode
        val extra = JSONObject()
        extra.put("selected", selected)
        // A null result becomes an empty list, which the fragment's filter then drops.
        return ShippingAddressRepository.getSmartStreetSuggestions(
            selectedAddress.street_line, null,
            null, null, extra.toString()
        ) ?: ArrayList()
    }
}
