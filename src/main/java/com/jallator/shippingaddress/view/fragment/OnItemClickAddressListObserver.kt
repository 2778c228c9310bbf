/*
 * Receives a suggestion list after a tapped entry with several entries is looked up again. The
 * fragment's Rx chain has already moved the list to the main thread, and it goes into the dropdown
 * of the matching street field.
 */
package com.jallator.shippingaddress.view.fragment

import android.view.View
import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver

class OnItemClickAddressListObserver(
    private val view: View,
    private val fragment: VerifyAddressFragment
) : EmptyObserver<List<AutoCompleteAddress>>() {
    override fun onNext(
        addressList: List<AutoCompleteAddress>
    ) {
        // Unknown tags leave both dropdowns as they are.
        when (view.tag) {
            "SmartStreetAutoCompleteTextView" -> fragment.binding.autoEdtAddress1.setAdapterData(addressList)
            "SmartAddress2AutoCompleteTextView" -> fragment.binding.autoEdtAddress2.setAdapterData(addressList)
            else -> {
            }
        }

    }

}
