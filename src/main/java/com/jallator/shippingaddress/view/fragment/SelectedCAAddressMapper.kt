/*
 * Fetches suggestions for a chosen entry that has an address_id, sending its address_text as the
 * search text and the id in a JSON extra; the fragment's chain runs this on the IO scheduler.
 */
package com.jallator.shippingaddress.view.fragment

import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.jallator.shippingaddress.view.ShippingAddressRepository
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

internal class SelectedCAAddressMapper(private val selectedAddress: AutoCompleteAddress) :
    Function<AutoCompleteAddress, @JvmSuppressWildcards List<AutoCompleteAddress>> {
    override fun apply(
        t: AutoCompleteAddress
    ): List<AutoCompleteAddress> {
        val extra = JSONObject()
        extra.put("address_id", selectedAddress.address_id)
        // Null becomes an empty list so the filter can drop it.
        return ShippingAddressRepository.getSmartStreetSuggestions(
                selectedAddress.address_text, null, null, null, extra.toString()
            ) ?: ArrayList()
    }
}
