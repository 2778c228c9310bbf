/*
 * Shows a dialog that asks whether to start over or continue with a cached UCD item, and routes
 * each button to its own OnCacheClickListener.
 */
package com.zalrolix.ucd.helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDTemplateResponseData

class CheckCacheLogicDialog(
    private val oldUcdItem: UCDTemplateResponseData?,
    private val shareActivity: Activity,
    private val onCacheClear: OnCacheClickListener,
    private val designId: String?,
    private val productId: String?,
    private val onCacheReplace: OnCacheClickListener
) {
    fun show() {
        // Nothing is shown without an old item or while the activity is finishing, so no dialog is
        // attached to an activity that is going away.
        if (oldUcdItem == null) return
        if (shareActivity.isFinishing) return

        val builder = AlertDialog.Builder(shareActivity, R.style.AlertDialogTheme)
        builder.setTitle(R.string.rest_cached_item_title)
        builder.setMessage(R.string.rest_cached_item_content)
        // Both buttons use CacheClearClickListener with the same ids; only the listener and the
        // last argument (0 for start over, 1 for continue) differ.
        builder.setPositiveButton(
            R.string.start_over,
            CacheClearClickListener(onCacheClear, designId, productId, 0)
        ).setNeutralButton(
            R.string.navigate_continue,
            CacheClearClickListener(onCacheReplace, designId, productId, 1)
        )
        // Back and outside taps do not dismiss it, so the user has to pick one of the two buttons.
        builder.setCancelable(false)
        builder.create().show()
    }
}
