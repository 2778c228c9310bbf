/*
 * Applies a count chosen in the quantity picker. It shows the count in the button label, keeps it
 * on the activity for the later CTA tap, and writes it to the matched cart item.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.views.SizeAndCountPickerDialog

class QuantityResultListener(
    private val activity: FullScreenPoActivity
) : SizeAndCountPickerDialog.ResultListener {
    override fun onResultSelected(count: Int, value: String) {
        activity.binding.chooseQuantity.text =
            FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + count
        activity.quantity = count
        val item = SelectSizePersonalizedFrameHelper.findSelectedCartItem()
        item?.setSizeCount(count, SelectSizePersonalizedFrameHelper.getProductKey(), true)
    }
}
