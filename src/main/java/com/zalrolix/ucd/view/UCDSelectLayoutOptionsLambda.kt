/*
 * Packs several layout-picker lambdas into one class. Index 0 creates a UCDSelectLayoutOptionsView
 * from a Context, index 1 rebinds an existing view, and other indexes compute a pager offset. The
 * secondary constructor fixes index 0, with options as model and selectedId as selection.
 */
package com.zalrolix.ucd.view

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.unit.IntOffset
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

class UCDSelectLayoutOptionsLambda(
    val model: Any?,
    val selection: Any?,
    val width: Int,
    val height: Int,
    val caseIndex: Int
) :
    ((Any?) -> Any?) {

    constructor(
        options: UCDSelectLayoutItem.UCDTemplateLayoutOptions,
        width: Int,
        height: Int,
        selectedId: String
    ) : this(options, selectedId, width, height, 0)

    override fun invoke(p1: Any?): Any? =
        when (caseIndex) {
            0 -> {
                val options = model as UCDSelectLayoutItem.UCDTemplateLayoutOptions
                val view = UCDSelectLayoutOptionsView(p1 as Context, null, 0)
                view.bindLayoutOptions(options, width, height)
                // The view is selected only when the options id equals selection, so a selection
                // of another type never matches.
                view.isSelected = options.id == selection
                view
            }
            1 -> {
                val options = model as UCDSelectLayoutItem.UCDTemplateLayoutOptions
                val view = p1 as UCDSelectLayoutOptionsView
                // Here isSelected is set before binding, the reverse of the order in index 0.
                view.isSelected = options.id == selection
                view.bindLayoutOptions(options, width, height)
                Unit
            }
            else -> {
                // horizontal offset of the pager content, vertical offset stays 0
                @Suppress("UNCHECKED_CAST")
                val pageMapper = model as (Any?) -> Any?
                val pagerState = selection as PagerState
                // Example: the mapper returns 2 and the fraction is 0.25, so offset is 2.25. With
                // width 300 and height 20, x is 320 times 2.25, which is 720 after truncation.
                val offset = (pageMapper(pagerState.currentPage) as Number).toInt() + pagerState.currentPageOffsetFraction
                IntOffset(((width + height) * offset).toInt(), 0)
            }
        }
}
