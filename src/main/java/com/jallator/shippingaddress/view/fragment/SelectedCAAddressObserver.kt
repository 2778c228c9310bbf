/*
 * Receives, on the main thread, the suggestions fetched by address_id for a tapped entry. A single
 * result is taken as the final address and written to the form by fillFromAutoComplete. Several
 * results replace the dropdown of the street field whose tag matches. An empty list, or several
 * results with another tag, change nothing.
 */
package com.jallator.shippingaddress.view.fragment

import android.view.View
import com.jallator.shippingaddress.entity.AutoCompleteAddress
import com.alnoro.wrenda.commonlibrary.tools.rx.EmptyObserver

class SelectedCAAddressObserver(
    private val view: View,
    private val fragment: VerifyAddressFragment
) : EmptyObserver<List<AutoCompleteAddress>>() {

    override fun onNext(addressList: List<AutoCompleteAddress>) {
        if (addressList.isNotEmpty()) {
            if (addressList.size == 1) {
                //process this selected address.
                fragment.fillFromAutoComplete(addressList[0])
            } else {
                //refresh the auto-complete data.
                when (view.tag) {
                    "SmartStreetAutoCompleteTextView" -> fragment.binding.autoEdtAddress1.setAdapterData(
                        addressList
                    )
                    "SmartAddress2AutoCompleteTextView" -> fragment.binding.autoEdtAddress2.setAdapterData(
                        addressList
                    )
                    else -> {
                        //other condition, we need to do nothing.
                    }
                }
            }
        }
    }
}
