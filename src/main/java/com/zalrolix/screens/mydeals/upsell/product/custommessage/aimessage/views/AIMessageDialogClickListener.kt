/*
 * Handles a dialog button press according to mode: mode 0 refreshes the fragment after a submit,
 * and any other mode refocuses the input field and opens the soft keyboard on it; each path then
 * dismisses the dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

internal class AIMessageDialogClickListener(private val fragment: AIMessageFragment, private val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                fragment.refreshAfterSubmit()
                di.dismiss()
            }
            else -> {
                fragment.inputEditText.requestFocus()
                val context = fragment.context
                DeviceUtil.showSoftKeyboard(context, fragment.inputEditText)
                di.dismiss()
            }
        }
    }
}
