/*
 * Copies the checkbox state into qrEnabled and calls updateQRCode only when the state actually
 * changes, so a repeated identical event does nothing.
 */
package com.zalrolix.ucd.view

import android.widget.CompoundButton

class UCDEditQRCodeViewCheckListener(val owner: UCDEditQRCodeView) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (owner.qrEnabled != isChecked) {
            owner.apply {
                qrEnabled = isChecked
                updateQRCode()
            }
        }
    }

}
