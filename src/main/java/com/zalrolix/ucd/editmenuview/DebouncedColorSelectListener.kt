/*
 * Turns a color pick into a debounced action: the chosen ColorItem, the menu view and the list
 * holder go to a delayed action object through the debounce helper, with a delay value of 500.
 */
package com.zalrolix.ucd.editmenuview

import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.ucd.view.ColorItem

class DebouncedColorSelectListener(val menuView: UCDSelectLayoutMenuView, val holder: UCDSelectLayoutMenuView.WrapperListItemViewHolder) : (ColorItem) -> Unit {

    override fun invoke(colorItem: ColorItem) {
        debounce(500L, DebouncedColorSelectAction(menuView, colorItem, holder))
    }
}
