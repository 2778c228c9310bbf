package com.jallator.shippingaddress.view.fragment

import com.jallator.shippingaddress.entity.AutoCompleteAddress
import io.reactivex.rxjava3.functions.Predicate

/**
 * Drops empty results so the dropdown is never replaced with nothing.
 */
internal object OnItemClickNonEmptyFilter : Predicate<List<AutoCompleteAddress>> {
    override fun test(
        t: List<AutoCompleteAddress>
    ): Boolean {
        return !t.isNullOrEmpty()
    }

}
