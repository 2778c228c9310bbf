/*
 * Sets the view's selected color from the item and regenerates only when it differs.
 */
package com.zalrolix.ucd.view

class QrColorUpdate(private val view: UCDEditQRCodeView, private val item: ColorItem) {
    operator fun invoke() {
        if(view.selectedColor != item.color) {
            view.selectedColor = item.color
            view.updateQRCode()
        }
    }
}
