/*
 * Acts as a one-argument function that does one of two jobs by kind. Kind 0 applies payment info
 * to a ChangePasswordFragment and returns Unit. Any other kind checks a size type string against a
 * size description and returns a Boolean.
 */
package com.alnoro.jallator.workflow.pages.account

import com.alnoro.jallator.info.Account
import com.zalrolix.pay.addpayment.AddPaymentInfo
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper

class PaymentOrSizeFunction(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // paymentDelete
            0 -> paymentDelete(target, p1)
            else -> sizePredicate(target, p1)
        }
    }

    private fun paymentDelete(target: Any, p1: Any?): Any? {
        val fragment: ChangePasswordFragment = target as ChangePasswordFragment
        val info: AddPaymentInfo = p1 as AddPaymentInfo
        fragment.cardNumber = info.ccNumber
        // The card number comes from the incoming info, but the stored payment info is replaced by
        // a new instance built from fixed arguments.
        fragment.addPaymentInfo = AddPaymentInfo("","","","","", "", true)
        fragment.updateCardNumberDisplay("", true)
        Account.requestUpdate()
        return Unit
    }

    private fun sizePredicate(target: Any, p1: Any?): Any? {
        val sizeType = target as String
        // Matches when the type equals the description's name or its promo code; otherwise it
        // matches only the literal "Free3.5x4" when the name is a retro type.
        return if (sizeType == (p1 as BaseSizeTypesHelper.SizeTypeDescription).name) true
        else if (sizeType == p1.promoCode) true
        else BaseSizeTypesHelper.isRetroType(p1.name) && sizeType == "Free3.5x4"
    }
}
