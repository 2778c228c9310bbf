/*
 * Builds one of three parts of the edit page menu, chosen by kind: 0 gives the foil selector, 1
 * the background color selector, and any other value the MenuBar. target holds a different object
 * per kind, a holder for 0 and 1 and a StateFlow for the menu bar, and each branch casts it
 * accordingly. The foil and color branches also set the visibility of Android views on the holder
 * while composing. The same content runs either through invoke, as a Function2, or through Render.
 */
package com.zalrolix.ucd.view

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.zalrolix.ucd.model.MenuBarUIState
import kotlinx.coroutines.flow.StateFlow

/**
 * 编辑页菜单的 Compose 内容：箔选择、背景颜色选择与 MenuBar
 */
class MenuBindingContent private constructor(
    private val target: Any,
    private val view: UCDEditDesignView,
    private val kind: Int
) : Function2<Composer?, Int, Unit> {

    /**
     * kind picks the branch; for 0 and 1 the holder is later cast to FrontMenuViewHolder, so any
     * other holder type throws ClassCastException.
     */
    constructor(
        view: UCDEditDesignView,
        holder: UCDEditDesignView.BaseMenuViewHolder,
        kind: Int
    ) : this(holder, view, kind)

    /**
     * Fixes kind to 2, which falls to the else branch and renders MenuBar from this flow.
     */
    constructor(flow: StateFlow<*>, view: UCDEditDesignView) : this(flow, view, 2)

    // 可组合内容；运行时其类型即为 (Composer, Int) -> Unit
    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> renderFoilMenu()
            1 -> renderColorMenu()
            else -> renderMenuBar()
        }
    }

    /** Shows the content in the composition that calls it. */
    @Composable
    fun Render() = content()

    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(p1: Composer?, p2: Int) {
        (content as (Composer?, Int) -> Unit).invoke(p1, p2)
    }

    @Composable
    private fun renderMenuBar() {
        // collectAsState recomposes on each emission, and the value is cast to MenuBarUIState, so
        // the flow must emit that type.
        val state = (target as StateFlow<*>)
                    .collectAsState()
        com.zalrolix.ucd.view.MenuBar(
            menuBarUIState = state.value as MenuBarUIState,
            onUndo = view.onUndo,
            onRedo = view.onRedo,
            onAddText = view.onAddText,
            onAddLogo = view.onAddLogo
        )
    }

    @Composable
    private fun renderColorMenu() {
        val holder = target as UCDEditDesignView.FrontMenuViewHolder

        val ucdFullData = view.ucdFullData
        // Matches on the id of the view's current sub template; when nothing matches,
        // currentSubTemplate is null and the color row is hidden.
        val currentSubTemplate = ucdFullData?.ucdTemplate?.subTemplates?.find {
            it.id == view.subTemplate?.id
        }

        // 获取背景颜色配置 - 使用 ColorItem 对象
        val defaultBgColor = currentSubTemplate?.backgroundColor
        var hasBgColor = false
        // Splits the pipe-separated list and marks exact matches with the default; for example
        // "A|B|C" with default "B" gives three items, only the second checked, and sets hasBgColor
        // to true.
        val backgroundColors = currentSubTemplate?.backgroundColors?.split("|")?.map { color ->
            val isBgColor = defaultBgColor == color
            if (isBgColor) hasBgColor = true
            ColorItem(color, isBgColor, false)
        }

        val ucdConfig = view.ucdFullData?.ucdConfigurations
        // A missing configuration counts as no custom color support.
        val canUpgrade = ucdConfig?.isCustomColorDesign ?: false

        // 只有在支持自定义颜色且有颜色列表时才显示
        if (!backgroundColors.isNullOrEmpty() && canUpgrade) {
            holder.bgColor.visibility = android.view.View.VISIBLE
            // Remembered without keys, so later template changes do not replace the list unless
            // the state itself is written.
            val colors = remember { mutableStateOf(backgroundColors) }
            val selectedItem = remember {
                // Uses the checked entry's color, else the default, else an empty string; with
                // "A|B" and default "C" nothing is checked, so "C" is used and the second argument
                // is true because hasBgColor stayed false.
                val checkedIndex = backgroundColors.indexOfFirst { it.isChecked }
                val selectedColor = if (checkedIndex != -1) {
                    backgroundColors[checkedIndex].color
                } else {
                    defaultBgColor ?: ""
                }
                mutableStateOf(ColorItem(selectedColor, !hasBgColor, true))
            }
            Column {
                // Both states are passed to the handler widened to MutableState<Any?>, and the
                // handler is remembered once per view.
                DesignColorSelectorView(
                    recommendColors = colors.value,
                    item = selectedItem.value,
                    onClick = remember(view) { ColorPickHandler(view, colors as MutableState<Any?>, selectedItem as MutableState<Any?>, 1) }
                )
            }
        } else {
            holder.bgColor.visibility = android.view.View.GONE
        }
    }

    @Composable
    private fun renderFoilMenu() {
        val holder = target as UCDEditDesignView.FrontMenuViewHolder

        // A null foilItemState leaves foilItems null, which hides the foil view.
        val foilItems = view.foilItemState?.collectAsState()?.value
        if (!foilItems.isNullOrEmpty()) {
            val isHybridFoil = view.ucdFullData?.ucdConfigurations?.isHybridFoil ?: false
            // 只有多于一种箔时才显示箔选择器
            if(isHybridFoil){
                // Visibility depends only on the count, so a single foil hides the holder view
                // even though the selector below is still composed.
                holder.foilingColor.visibility = if(foilItems.size > 1) View.VISIBLE else View.GONE
                // The hybrid case shows the upgrade-info selector; both branches hand the view and
                // a fixed integer to UCDEditDesignCallback.
                FoilSelectorWithUpgradeInfoView(
                    foilImages = foilItems,
                    onClick = remember(view) { UCDEditDesignCallback(view, 6) },
                )
            }else {
                holder.foilingColor.visibility =
                    if (foilItems.size > 1) android.view.View.VISIBLE else android.view.View.GONE
                FoilSelectorView(
                    foilImages = foilItems,
                    onClick = remember(view) { UCDEditDesignCallback(view, 7) },
                    onDone = {}
                )
            }
        } else {
            holder.foilingColor.visibility = android.view.View.GONE
        }
    }
}
