/*
 * Shows a modal dialog whose whole content is BottomButtonLambda, given the dismiss callback, a
 * pad flag and the URL.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalrolix.fpa.common.isPad
import com.zalrolix.fpa.composeview.BottomButtonLambda

@Composable
fun FlashSalePO(
    poUrl: String,
    onDismiss: () -> Unit = {},
) {
    val isPad = isPad()

    // Back press dismisses through onDismiss; taps outside the dialog are ignored.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        BottomButtonLambda(onDismiss, isPad, poUrl)
    }
}
