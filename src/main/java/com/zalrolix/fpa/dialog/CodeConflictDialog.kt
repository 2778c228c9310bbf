/*
 * Shows a platform Dialog whose content is a ComposableDialogLambda: the close button and an
 * outside dismiss both call onDismissRequest, confirm calls onUseNewCode, and cancel calls
 * onKeepCurrentCode.
 */
package com.zalrolix.fpa.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.window.Dialog
import unnamed.ComposableDialogLambda

@Composable
fun CodeConflictDialog(
    onDismissRequest: () -> Unit,
    onUseNewCode: () -> Unit,
    onKeepCurrentCode: () -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest) {
        ComposableDialogLambda(
            onCloseClick = onDismissRequest,
            onConfirmClick = onUseNewCode,
            onCancelClick = onKeepCurrentCode,
            kind = 1
        ).invoke(currentComposer, 0)
    }
}
