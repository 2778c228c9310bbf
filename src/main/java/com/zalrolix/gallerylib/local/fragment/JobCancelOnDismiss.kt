/*
 * Cancels the given coroutine job whenever the dialog it listens to is dismissed.
 */
package com.zalrolix.gallerylib.local.fragment

import android.content.DialogInterface
import kotlinx.coroutines.Job

class JobCancelOnDismiss(val job: Job) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) = job.cancel()
}
