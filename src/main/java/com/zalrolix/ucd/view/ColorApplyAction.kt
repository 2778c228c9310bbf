/*
 * Passes the item's color to the logo menu view's applyColor when invoked.
 */
package com.zalrolix.ucd.view

class ColorApplyAction(private val view: UUCDEditLogoMenuView, private val item: ColorItem) {
    suspend fun invoke() {
        view.applyColor(item.color)
    }
}
