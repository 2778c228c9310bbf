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
                    // The picked custom colour becomes the selected one; the menu's adapter keeps
                    // the custom row marked.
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
