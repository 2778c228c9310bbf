/*
 * Supplies the body of a color-choosing FlowRow as an object implementing the three-argument
 * function type that a FlowRowScope content lambda has at runtime. It draws one ChooseColorItem
 * per entry in colors, then, when customVisible is true, one extra item flagged custom that shows
 * selectedItem. All three states are read during composition, so writing any of them recomposes
 * the row.
 */
package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 颜色选择 FlowRow 的内容
 */
class ColorItemRowContent(
    private val onColorSelected: (ColorItem) -> kotlin.Unit,
    private val colors: MutableState<List<ColorItem>>,
    private val customVisible: MutableState<Boolean>,
    private val selectedItem: MutableState<ColorItem>
) : Function3<FlowRowScope?, Composer?, Int, Unit> {

    // 可组合内容；运行时其类型即为 (FlowRowScope, Composer, Int) -> Unit
    private val content: @Composable FlowRowScope.() -> Unit = {
        colors.value.forEach { item ->
            ChooseColorItem(
                modifier = Modifier.padding(end = 8.dp),
                colorItem = item,
                onClick = remember(onColorSelected, item) { { onColorSelected(item) } }
            )
        }
        if (customVisible.value) {
            // The custom entry reads selectedItem.value on every composition, and its click
            // handler is kept across recompositions for as long as onColorSelected stays the same.
            ChooseColorItem(
                colorItem = selectedItem.value,
                isCustom = true,
                onClick = remember(onColorSelected) {
                    ViewActionRunner(
                        onColorSelected, 6,
                        selectedItem, false
                    )
                }
            )
        }
    }

    /**
     * Forwards the receiver, composer and change flags unchanged to the stored lambda, relying on
     * the runtime type noted above content.
     */
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(receiver: FlowRowScope?, p2: Composer?, p3: Int) {
        (content as (FlowRowScope?, Composer?, Int) -> Unit).invoke(receiver, p2, p3)
    }
}
