/*
 * Handles the server's name check during signup. A missing or false result, a missing badwords
 * object, or a failed call lets the fragment move on to checkEmailSuggestion. When either name is
 * flagged, that field is cleared and its hint is recolored and bolded, and a dialog is shown
 * instead; checkEmailSuggestion is not called, so the user must edit the names first. Both names
 * are checked before deciding, so both fields can be marked at once.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.zalrolix.fpie.R
import org.json.JSONObject

class SignupNameValidationCallback(
    private val fragment: SignupFragment
) : ApiCallback<JSONObject>() {

    override fun onSuccess(`object`: JSONObject?) {
        val jsonObject = `object`

        if (jsonObject == null) {
            fragment.checkEmailSuggestion()
            return
        }

        if (!jsonObject.optBoolean("result", false)) {
            fragment.checkEmailSuggestion()
            return
        }

        val badWords = jsonObject.optJSONObject("badwords")
        if (badWords == null) {
            fragment.checkEmailSuggestion()
            return
        }

        val firstName = badWords.optJSONArray("first_name")
        val lastName = badWords.optJSONArray("last_name")
        var hasError = false

        // A name counts as flagged only when its array under badwords exists and has at least one
        // entry; for example an empty first_name array with a one-entry last_name array marks only
        // the last name.
        val firstNameInvalid = firstName == null || firstName.length() <= 0
        if (!firstNameInvalid) {
            // Clearing the text makes the hint visible, so the red bold hint acts as the error
            // marker on the field.
            fragment.editFirstName.setText("")

            fragment.let {
                it.editFirstName.setHintTextColor(
                    it.resources.getColor(
                        R.color.invalid_caption_color,
                        null
                    )
                )
                it.editFirstName.hint = Html.fromHtml(
                    "<b>" + fragment.editFirstName.hint + "</b>"
                )
            }
            hasError = true
        }

        if (lastName == null || lastName.length() <= 0) {
            // No bad words in the last name.
        } else {
            fragment.editLastName.setText("")

            fragment.let {
                it.editLastName.setHintTextColor(
                    it.resources.getColor(
                        R.color.invalid_caption_color,
                        null
                    )
                )
                it.editLastName.hint = Html.fromHtml(
                    "<b>" + fragment.editLastName.hint + "</b>"
                )
            }
            hasError = true
        }

        if (!hasError) {
            fragment.checkEmailSuggestion()
            return
        }

        // requireActivity throws if the fragment is no longer attached when the response arrives.
        val context = fragment.requireActivity()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.TXT_INVALID_NAME)
        val message = context.getString(R.string.TXT_ADDRESS_INVALID)
        builder.setPositiveButton(R.string.TXT_OK, null)
        builder.setMessage(message)
        builder.create().show()
    }

    /**
     * A failed call does not block signup; it proceeds as if no name were flagged.
     */
    override fun onFailure(msg: String) {
        fragment.checkEmailSuggestion()
    }

    override fun onFinish() {
    }
}
