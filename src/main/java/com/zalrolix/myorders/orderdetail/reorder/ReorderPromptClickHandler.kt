/*
 * Click handler that runs the dialog's onEdit for action 0 or onKeep for action 1, then dismisses
 * the dialog.
 */
package com.zalrolix.myorders.orderdetail.reorder

import android.view.View

class ReorderPromptClickHandler(
    private val dialog: ReorderPromptDialog,
    private val action: Int) : ((View) -> Unit) {
    override fun invoke(view: View) {
        when (action) {
            0 -> dialog.onEdit.invoke()
            1 -> dialog.onKeep.invoke()
        }
        dialog.dismiss()
    }
}
