package com.zalrolix.smsoptin

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import org.json.JSONObject

/**
 * Answer to the overlay's subscribe request: a "true" result opens the existing PO screen and
 * closes the overlay; any other answer or a failure shows the cart error dialog. The loading
 * spinner hides and [button] is enabled again either way.
 */
class InitOverlayApiCallback(private val overlay: SMSTextOptInOverlay, private val button: View) : ApiCallback<JSONObject>() {

    override fun onSuccess(response: JSONObject?) {
        if (response?.optString("result") == "true") {
            SMSTextOptInOverlay.smsTextDialogListener.launchExistingPOActivity()
            overlay.dismiss()
            return
        }
        showError(response?.optString("message"))
    }

    override fun onFailure(msg: String) {
        showError(FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR))
    }

    override fun onFinish() {
        overlay.binding.smsSubscribeLoading.visibility = View.GONE
        button.isEnabled = true
    }

    private fun showError(message: String?) {
        AlertDialog.Builder(overlay.context)
            .setTitle(FPLocalize.getString(R.string.DLG_TITLE_CART_ERROR))
            .setPositiveButton(R.string.TXT_OK, null)
            .setMessage(message)
            .create()
            .show()
    }
}
