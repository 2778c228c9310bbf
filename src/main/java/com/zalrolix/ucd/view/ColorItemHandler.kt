package com.zalrolix.ucd.view

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce

class ColorItemHandler(
    private val view: UUCDEditLogoMenuView,
    private val kind: Int,
): (ColorItem) -> Unit {

    override fun invoke(item: ColorItem) {
        when(kind) {
            0 -> {
                // The selection update runs through debounce with a 500 ms argument.
                debounce(500) {
                    val oldColor = view.getSelectedColorBorder()
                    // Checked flags move only when a color is already selected and the old border
                    // is not a logo color. A custom old color only resets the indicator.
                    if (!TextUtils.isEmpty(view.selectedColor) && oldColor?.isLogoColor == false) {
                        if (oldColor.isCustom == true) {
                            view.onResetIndicator?.invoke()
                        } else {
                            view.onResetIndicator?.invoke()
                            item.isChecked = true
                            oldColor.isChecked = false
                            view.adapterColor?.notifyItemChanged(view.selectedColorIndex)
                        }
                        val selIndex = view.adapterColor?.items?.indexOf(item) ?: -1
                        if (selIndex >= 0) {
                            view.selectedColorIndex = selIndex
                        }
                    }
                    // selectedColor is updated even when the checked flags were left untouched.
                    view.selectedColor = item.color
                }
            }
            else -> {
                if (!TextUtils.isEmpty(view.selectedColor)) {
                    // Colors are applied only after some color has been selected.
                    view.applyColor(item?.color.orEmpty())
                }
            }
        }
    }
}
