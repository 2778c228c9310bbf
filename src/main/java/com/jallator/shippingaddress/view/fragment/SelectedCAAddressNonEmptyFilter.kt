package com.jallator.shippingaddress.view.fragment

import com.jallator.shippingaddress.entity.AutoCompleteAddress
import io.reactivex.rxjava3.functions.Predicate

/**
 * Drops empty results so the observer only receives real lists.
 */
internal object SelectedCAAddressNonEmptyFilter : Predicate<List<AutoCompleteAddress>> {
    override fun test(
        t: List<AutoCompleteAddress>
    ): Boolean {
        return !t.isNullOrEmpty()
    }
}
