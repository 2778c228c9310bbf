package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.ui.debounce

class UCDEditQRCodeViewLambda(val view: UCDEditQRCodeView, val caseIndex: Int) :
    ((ColorItem) -> Unit) {

    override fun invoke(c: ColorItem) {
        when (caseIndex) {
            // Case 0 passes the click through a 500 ms debounce.
            0 -> debounce(500L, UCDEditQRCodeViewClickJob(view, c))
            else -> if (view.qrColor != c.color) {
                view.qrColor = c.color
                view.updateQRCode()
            }
        }
    }
}
