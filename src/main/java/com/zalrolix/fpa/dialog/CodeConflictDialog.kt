package com.zalrolix.fpa.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import unnamed.ComposableDialogLambda

@Composable
fun CodeConflictDialog(
    onDismissRequest: () -> Unit,
    onUseNewCode: () -> Unit,
    onKeepCurrentCode: () -> Unit
) {
    // The same dismiss callback goes to both the window and its content, so every close path runs
    // one handler.
    Dialog(onDismissRequest = onDismissRequest) {
        ComposableDialogLambda(
            onUseNewCode = onUseNewCode,
            onKeepCurrentCode = onKeepCurrentCode,
            onDismissRequest = onDismissRequest
        )
    }
}
