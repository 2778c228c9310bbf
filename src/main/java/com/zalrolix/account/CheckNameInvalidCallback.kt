/*
 * Handles the server's name check in sign-up: unless the response reports bad words for the first
 * or last name, it continues with checkEmailSuggestion. Each flagged field is cleared and its hint
 * turned red and bold, and an alert is shown instead of continuing.
 */
package com.zalrolix.account

import android.content.Context
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.fpie.R
import org.json.JSONObject

class CheckNameInvalidCallback(private val baseSignUpFragment: BaseSignUpFragment) :
    ApiCallback<JSONObject>() {
    override fun onFinish() {}
    override fun onSuccess(response: JSONObject?) {
        // A missing response, or a false or absent result, counts as a pass.
        if (response == null || !response.optBoolean("result", false)) {
            baseSignUpFragment.checkEmailSuggestion()
            return
        }
        val badwords = response.optJSONObject("badwords")
        if (badwords == null) {
            baseSignUpFragment.checkEmailSuggestion()
            return
        }
        var passed = true
        val firstname = badwords.optJSONArray("first_name")
        val lastname = badwords.optJSONArray("last_name")
        // An empty array does not flag the name; only one with entries does.
        if (firstname != null && firstname.length() > 0) {
            passed = false
            baseSignUpFragment.editFirstName.setText("")
            baseSignUpFragment.editFirstName.setHintTextColor(baseSignUpFragment.resources.getColor(R.color.clrRed))
            val label = baseSignUpFragment.editFirstName.hint
            // The hint becomes a plain string, is wrapped in bold tags and is parsed back into
            // styled text.
            baseSignUpFragment.editFirstName.setHint(Html.fromHtml("<b>$label</b>"))
        }
        if (lastname != null && lastname.length() > 0) {
            passed = false
            baseSignUpFragment.editLastName.setText("")
            baseSignUpFragment.editLastName.setHintTextColor(baseSignUpFragment.resources.getColor(R.color.clrRed))
            val label = baseSignUpFragment.editLastName.hint
            baseSignUpFragment.editLastName.setHint(Html.fromHtml("<b>$label</b>"))
        }
        // Neither name was flagged, so sign-up goes on
        if (passed) {
            baseSignUpFragment.checkEmailSuggestion()
            return
        }
        // Without an activity, no alert is shown and sign-up does not continue.
        val context: Context = baseSignUpFragment.activity ?: return
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(R.string.TXT_INVALID_NAME)
        val message = context.getString(R.string.TXT_ADDRESS_INVALID)
        alertDialog.setPositiveButton(R.string.TXT_OK, null)
        alertDialog.setMessage(message)
        alertDialog.create().show()
    }

    /**
     * A failed request does not block sign-up.
     */
    override fun onFailure(errorMsg: String?) {
        baseSignUpFragment.checkEmailSuggestion()
    }
}
