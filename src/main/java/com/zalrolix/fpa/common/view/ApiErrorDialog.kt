/*
 * Shows an error alert whose text comes from getApiErrorMessage, which picks it from connectivity
 * and the thrown exception. The composable only renders the dialog, so the caller decides when it
 * appears and must stop showing it when onDismiss runs.
 */
package com.zalrolix.fpa.common.view

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpie.R

/**
 * API error dialog shown as a Compose AlertDialog.
 */
@Composable
fun ApiErrorDialog(
    e: Throwable?,
    onDismiss: () -> Unit
) {
    val apiErrorMessage = getApiErrorMessage(e)
    val shape = RoundedCornerShape(5.dp)

    // Tapping outside, pressing back and pressing OK all call onDismiss, so the caller handles
    // every way the dialog closes.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        title = {
            Text(text = stringResource(android.R.string.dialog_alert_title))
        },
        text = {
            Text(
                text = apiErrorMessage
            )
        },
        shape = shape
    )
}

/**
 * Get API error message based on network state and exception
 */
fun getApiErrorMessage(throwable: Throwable?): String {
    // The server error text is the fallback for a null throwable, for other exception types and
    // for an FPAApiException with no message.
    var message = Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
    
    // Connectivity is checked first, so when offline the network message wins even if the
    // exception carries its own message.
    if (!NetworkUtil.isNetworkAvailable(AppInfo.getApplication())) {
        message = Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR)
    } else if (throwable is FPAApiException) {
        throwable.message?.let { errorMessage ->
            message = errorMessage
        }
    }
    
    return message
}
