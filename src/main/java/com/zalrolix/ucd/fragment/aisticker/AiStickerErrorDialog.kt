/*
 * Shows an alert for a failed sticker generation. It uses the server's HTML remaining-use warning,
 * unless the error is a deforum one or there is no warning.
 */
package com.zalrolix.ucd.fragment.aisticker

import android.content.Context
import android.text.Html
import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.aisticker.AiStickerRemainResponse

/** Tells the user that an AI sticker generation failed, with the remaining-uses warning when there is one. */
class AiStickerErrorDialog(private val context: Context, private val remainUsage: AiStickerRemainResponse) {

    fun showDialog(isDeforumError: Boolean, errorCode: Int?) {
        val warning = remainUsage.aiRemainWarning
        val message = if (!isDeforumError && !warning.isNullOrEmpty()) {
            Html.fromHtml(warning, Html.FROM_HTML_MODE_LEGACY)
        } else {
            // Example: errorCode 502 gives the alert text plus " (502)"; a null code adds nothing.
            context.getString(R.string.ucd_alert) + (errorCode?.let { " ($it)" } ?: "")
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.ucd_alert)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
