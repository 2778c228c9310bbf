package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.BackDesignType
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.isJournalsProduct
import kotlin.jvm.internal.Ref

/**
 * The menu of a side other than the front: the recommended back colour or foil, the back design
 * choice, the design colours, the sentiments and the layouts: selectedColorName is the side's
 * background colour, foilItem the recommended one, foilItems the background colours, colorItems the
 * design colours and selectedColor the colour shown as chosen.
 */
class UCDMenuBindContent(
    val editDesignView: UCDEditDesignView,
    val subTemplate: UCDSubTemplate?,
    val selectedColorName: String?,
    val foilItem: FoilItem?,
    val foilItems: List<ColorItem>,
    val colorItems: List<ColorItem>?,
    selectedColor: String?,
    val layoutOptions: List<UCDSelectLayoutItem.UCDTemplateLayoutOptions>?
) {
    /** The colour chosen last; the layout picker hands it on with the layout. */
    private val selectedColorRef = Ref.ObjectRef<String?>().apply { element = selectedColor }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Render() {
        // Remembered slots are read in call order, so these remember blocks keep their order.
        // With no foil item, foil starts out accepted.
        val acceptFoil = remember { mutableStateOf<Boolean?>(foilItem?.isChecked ?: true) }
        val foilItemsState = remember { mutableStateOf(foilItems.toMutableList()) }
        val colorItemsState = remember { mutableStateOf(colorItems) }
        // Starts from the checked color, or "ffffff" when the list is null or nothing is checked.
        val customColorState = remember {
            mutableStateOf(ColorItem(colorItems?.find { it.isChecked }?.color ?: "ffffff", false, true))
        }
        // Computed once: true only for a custom color design whose first color list is empty but
        // not null. Filling colorItemsState below never turns it off.
        val isEmptyCustom = remember {
            val configurations = editDesignView.ucdFullData?.ucdConfigurations
            configurations != null && configurations.isCustomColorDesign && colorItemsState.value?.isEmpty() == true
        }
        val panels = editDesignView.panels
        // The inside panel of a folded card gets no design colors or back design choice.
        val isFoldedInside = editDesignView.selectedIndex < (panels?.size ?: 1) &&
            panels?.get(editDesignView.selectedIndex)?.key == "inside" &&
            "folded".equals(editDesignView.ucdFullData?.ucdConfigurations?.sideType, ignoreCase = true)

        val backDesignItems = arrayListOf<BackDesignItem>()
        if (isEmptyCustom && !isFoldedInside) {
            // For example "ff0000|00ff00" gives two colors, and the one equal to selectedColorName
            // is checked; only the first match is stored, and never over a color already chosen.
            val listOfColors = subTemplate?.backgroundColors?.split("|")?.map { element ->
                val isSelected = selectedColorName == element
                if (selectedColorRef.element == null && isSelected) selectedColorRef.element = element
                ColorItem(element, isSelected, false)
            }
            // Filled only while the list is still empty, so later recompositions keep the user's pick.
            if (colorItemsState.value?.isEmpty() == true) {
                colorItemsState.value = listOfColors
                // Falls back from the checked color to selectedColorName, then to "ffffff".
                val argb = listOfColors?.find { it.isChecked }?.color ?: selectedColorName ?: "ffffff"
                customColorState.value = customColorState.value.copy(color = argb)
            }
            // Exactly one of the two back design items is selected: solid when the sub template
            // says so, designer otherwise.
            val solid = subTemplate?.backDesignType == BackDesignType.Solid.value
            backDesignItems.add(BackDesignItem(!solid, BackDesignType.Designer.value, Localize.getString(R.string.ucd_designer_back)))
            backDesignItems.add(BackDesignItem(solid, BackDesignType.Solid.value, Localize.getString(R.string.ucd_solid_back)))
        }
        // The list is kept from the first composition only; an empty first list means the
        // selector never shows.
        val backDesignState = remember { mutableStateOf<Any?>(backDesignItems) }
        val configurations = editDesignView.ucdFullData?.ucdConfigurations
        Column {
            foilItem?.let { foilItem ->
                // The foil item shown carries its checked flag from acceptFoil.
                val onColorTypeSelect = remember(editDesignView) {
                    ColorToggleHandler(selectedColorRef, editDesignView, colorItemsState, acceptFoil, foilItemsState)
                }
                BackColorTypeSelectView(
                    item = foilItem.copy(isChecked = acceptFoil.value == true),
                    recommendColors = foilItemsState.value,
                    onClick = onColorTypeSelect
                )
            }
            val backDesigns = backDesignState.value as List<BackDesignItem>
            if (backDesigns.isNotEmpty()) {
                val onBackDesignSelected = remember(editDesignView) { UCDEditSelectionHandler(editDesignView, backDesignState, 1) }
                BackDesignSelectorView(items = backDesigns, onClick = onBackDesignSelected)
            }
            if (isJournalsProduct(configurations) && subTemplate?.isOverlayBack == true) {
                // Only the color equal to the sub template's background color is checked; with
                // none, the first color is.
                val checked = colorItemsState.value?.map { it.copy(isChecked = it.color == subTemplate.backgroundColor) }
                colorItemsState.value = if (checked?.none { it.isChecked } == true) {
                    checked.mapIndexed { index, item -> if (index == 0) item.copy(isChecked = true) else item }
                } else checked
            }
            colorItemsState.value?.let { cItems ->
                val title = if (isEmptyCustom) Localize.getString(R.string.ucd_design_color)
                else Localize.getString(R.string.select_back_color_upper_case)
                // The custom color entry is offered only for custom color designs.
                val customColorItem = if (configurations?.isCustomColorDesign == true) customColorState.value else null
                val onColorChange: (ColorItem) -> Unit = { item ->
                    // The color picked is the only one checked, and foil is no longer applied.
                    colorItemsState.value = colorItemsState.value?.map { it.copy(isChecked = !item.isCustom && it.color == item.color) }
                    if (item.isCustom) customColorState.value = item.copy(isChecked = true)
                    acceptFoil.value = false
                    foilItemsState.value = foilItemsState.value.map { it.copy(isChecked = false) }.toMutableList()
                    selectedColorRef.element = item.color
                    editDesignView.onBackColorChange?.invoke(item.color)
                }
                // Journals products get the grid form of the color selector.
                if (isJournalsProduct(configurations)) {
                    DesignColorSelectorGridView(title = title, recommendColors = cItems, item = customColorItem, onClick = onColorChange)
                } else {
                    DesignColorSelectorView(title = title, recommendColors = cItems, item = customColorItem, onClick = onColorChange)
                }
            }
            // The sentiments show on the inside right or inside bottom side.
            if (subTemplate?.isInsideRight() == true || subTemplate?.isInsideBottom() == true) {
                val onSentimentSelected = remember(editDesignView) { UCDEditDesignCallback(editDesignView, 8) }
                // -1 stands for no sentiment selected.
                UCDSelectSentimentView(editDesignView.sentimentOptionsState, subTemplate?.sentimentId ?: -1, onSentimentSelected)
            }
            if (!layoutOptions.isNullOrEmpty()) {
                // A null or "0" layout id means none chosen, so the first option is used. Remembered
                // once, so later changes to the side's layout id do not reset the user's pick.
                val selectedLayoutState = remember {
                    mutableStateOf(subTemplate?.selectedLayoutId?.takeIf { it != "0" } ?: layoutOptions[0].id)
                }
                val onLayoutSelected = UCDEditorDispatchLambda(editDesignView, 2, selectedColorRef, selectedLayoutState)
                UCDSelectLayoutView(selectedLayoutState.value, layoutOptions) { onLayoutSelected(it) }
            }
        }
    }
}
