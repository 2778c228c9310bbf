/*
 * Turns a colour-item click into one call. The handler keeps the colour list, the ObjectRef, the
 * design view and the two Compose states it was built with. On each invoke it hands debounce the
 * value 500 together with selectColorItem applied to the clicked item and those stored references.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.ui.debounce

class ColorItemClickHandler :
    kotlin.jvm.functions.Function1<ColorItem, Unit> {
    val colors: MutableList<ColorItem>
    val selectedRef: kotlin.jvm.internal.Ref.ObjectRef<ColorItem>
    val designView: UCDEditDesignView
    val selectedColor: androidx.compose.runtime.MutableState<String>
    val expanded: androidx.compose.runtime.MutableState<Boolean>

    constructor(
        colors: MutableList<ColorItem>, selectedRef: kotlin.jvm.internal.Ref.ObjectRef<ColorItem>, designView: UCDEditDesignView, selectedColor: androidx.compose.runtime.MutableState<String>, expanded: androidx.compose.runtime.MutableState<Boolean>
    ) : super() {
        this.colors = colors
        this.selectedRef = selectedRef
        this.designView = designView
        this.selectedColor = selectedColor
        this.expanded = expanded
    }

    override fun invoke(p1: ColorItem) {
        debounce(
            500,
            selectColorItem(p1, colors, selectedRef, designView, selectedColor, expanded)
        )
    }
}
