/*
 * Dialog button listener that resumes a suspended caller with true; the isActive check avoids
 * resuming a continuation already resumed or cancelled.
 */
package com.zalrolix.fpa.viewmodel

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class ConfirmClickListener(private val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (continuation.isActive) {
            continuation.resume(true)
        }
    }
}
