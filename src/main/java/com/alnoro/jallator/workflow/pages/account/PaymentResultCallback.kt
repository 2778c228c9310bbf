/*
 * Handles the result of the add-payment screen. Only on RESULT_OK does it copy the returned
 * payment info into the fragment, refresh the card display and request an account update.
 */
package com.alnoro.jallator.workflow.pages.account

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.alnoro.jallator.info.Account
import com.zalrolix.pay.addpayment.AddPaymentInfo

class PaymentResultCallback(private val fragment: ChangePasswordFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(activityResult: ActivityResult) {
        val resultCode = activityResult.resultCode
        if (resultCode == Activity.RESULT_OK) {
            var addPaymentInfo: AddPaymentInfo? = null
            val bundle = activityResult.data?.extras
            if (bundle != null) {
                addPaymentInfo = activityResult.data?.extras!!.getParcelable(
                    "addPaymentInfo"
                )
            }
            // This is assigned even when the intent carries no extras, so the fragment's previous
            // info becomes null; the display then stays unchanged, yet the account update still
            // runs.
            fragment.addPaymentInfo = addPaymentInfo
            if (addPaymentInfo != null) {
                val showText = addPaymentInfo.showAddPayment
                val cardNumber = addPaymentInfo.ccNumber
                fragment.updateCardNumberDisplay(cardNumber, showText)
            }
            Account.requestUpdate()
        }
    }
}
