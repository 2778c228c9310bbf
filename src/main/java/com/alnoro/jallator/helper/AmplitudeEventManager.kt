/*
 * Builds typed analytics events and hands them to the Ampli tracker, with every method gated by
 * AmplitudeEventHelper's session-times check for that event's type. The methods are independent
 * and hold no state of their own, so callers only pass the event's properties and may call them in
 * any order.
 */
package com.alnoro.jallator.helper

import com.amplitude.ampli.CheckOutPaymentMethodTapped
import com.amplitude.ampli.McProductDrawerDisplayed
import com.amplitude.ampli.StorageBoxSelectBoxSelectionClicked
import com.amplitude.ampli.getAmpli
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

object AmplitudeEventManager {

    fun trackCheckOutPaymentMethodTapped(paymentMethod: CheckOutPaymentMethodTapped.PaymentMethod) {

        val checkOutPaymentMethodTapped = CheckOutPaymentMethodTapped(
            paymentMethod = paymentMethod
        )

        // The event is sent only when the session-times check passes for its event type; otherwise it
        // is dropped.
        if (AmplitudeEventHelper.sessionTimesCheckPass(checkOutPaymentMethodTapped.eventType)) {
            getAmpli().track(
                checkOutPaymentMethodTapped
            )
        }

    }

    /**
     * Takes no properties; the event is created empty and gated the same way as the payment event.
     */
    fun trackMcProductDrawerDisplayed() {
        val mcProductDrawerDisplayed = McProductDrawerDisplayed()
        if (AmplitudeEventHelper.sessionTimesCheckPass(mcProductDrawerDisplayed.eventType)) {
            getAmpli().track(
                mcProductDrawerDisplayed
            )
        }
    }

    fun trackStorageBoxSelectBoxSelectionClicked(boxOption: String) {
        // boxOption is matched against each BoxOption's value; an unknown string returns before
        // any event is built or checked, so nothing is sent.
        val sbSelectBoxSelectionClicked = StorageBoxSelectBoxSelectionClicked(
            boxOption = StorageBoxSelectBoxSelectionClicked.BoxOption.values().firstOrNull { it.value == boxOption } ?: return
        )
        if (AmplitudeEventHelper.sessionTimesCheckPass(sbSelectBoxSelectionClicked.eventType)) {
            getAmpli().track(
                sbSelectBoxSelectionClicked
            )
        }
    }

}
