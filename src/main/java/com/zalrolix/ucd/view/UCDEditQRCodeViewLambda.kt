/*
 * Handles a picked ColorItem: index 0 passes it to QrColorUpdate through debounce(500L), and other
 * indexes set selectedColor and call updateQRCode only when the color differs.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.ui.debounce

class UCDEditQRCodeViewLambda(val view: UCDEditQRCodeView, val caseIndex: Int) :
    ((ColorItem) -> Unit) {

    override fun invoke(c: ColorItem) {
        when (caseIndex) {
            0 -> debounce(500L) { QrColorUpdate(view, c)() }
            else -> if (view.selectedColor != c.color) {
                view.selectedColor = c.color
                view.updateQRCode()
            }
        }
    }
}
