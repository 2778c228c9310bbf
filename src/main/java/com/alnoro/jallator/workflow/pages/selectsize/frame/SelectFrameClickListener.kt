/*
 * Handles the select-frame buttons. Action 0 goes back. Any other action adds one of the selected
 * frame SKU to the stored cart item, returns result 104 and closes the screen.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.view.View

class SelectFrameClickListener(
    private val activity: SelectFrameActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.onBackPressedV2()
            }
            else -> {
                // When the selected frame is disabled, the tap does nothing and the screen stays
                // open.
                if (!activity.isSelectedFrameDisabled()) {
                    val frameId = activity.selectedFrameId
                    val currentQty = SelectSizePersonalizedFrameHelper.cartItem?.getSizeCount(frameId) ?: 0
                    SelectSizePersonalizedFrameHelper.cartItem?.setSizeCount(currentQty + 1, frameId, true)
                    activity.setResult(104)
                    activity.finish()
                }
            }
        }
    }
}
