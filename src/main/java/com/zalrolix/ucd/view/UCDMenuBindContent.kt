package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.compose.f_2
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.BackDesignType
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.isJournalsProduct
import kotlin.jvm.internal.Ref

class UCDMenuBindContent(
    val editDesignView: UCDEditDesignView,
    val subTemplate: UCDSubTemplate?,
    val selectedColorName: String?,
    val foilItemRef: Ref.ObjectRef<FoilItem?>,
    val foilItems: ArrayList<FoilItem>,
    val colorItemsRef: Ref.ObjectRef<List<ColorItem>?>,
    val selectedColorRef: Ref.ObjectRef<String?>,
    val layoutOptions: ArrayList<UCDSelectLayoutItem.UCDTemplateLayoutOptions>?
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer, int: Int) {
        // Bits 0–1 of the changed mask equal to 2 mean no argument changed, so the body may be
        // skipped; any other value forces it to run.
        if (composer.shouldExecute((int and 3) != 2, int and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(-836450101, int, -1, "com.zalrolix.ucd.view.UCDEditDesignView.MenuAdapter.onBindViewHolder.<anonymous> (UCDEditDesignView.kt:855)")
            }
            // Remembered slots are read in call order, so these remember blocks must keep their
            // order and run on every composition, or each one gets another block's value.
            var rememberedAcceptFoil = composer.rememberedValue()
            if (rememberedAcceptFoil == Composer.Empty) {
                // With no foil item, foil starts out accepted.
                rememberedAcceptFoil = mutableStateOf(this.foilItemRef.element?.isChecked ?: true)
                composer.updateRememberedValue(rememberedAcceptFoil)
            }
            val acceptFoil = rememberedAcceptFoil as MutableState<Boolean>
            var rememberedFoilItems = composer.rememberedValue()
            if (rememberedFoilItems == Composer.Empty) {
                rememberedFoilItems = mutableStateOf(this.foilItems)
                composer.updateRememberedValue(rememberedFoilItems)
            }
            val foilItemsState = rememberedFoilItems as MutableState<List<FoilItem>>
            var rememberedColorItemsState = composer.rememberedValue()
            if (rememberedColorItemsState == Composer.Empty) {
                rememberedColorItemsState = mutableStateOf(this.colorItemsRef.element)
                composer.updateRememberedValue(rememberedColorItemsState)
            }
            val colorItemsState = rememberedColorItemsState as MutableState<List<ColorItem>?>
            var rememberedCustomColorState = composer.rememberedValue()
            if (rememberedCustomColorState == Composer.Empty) {
                val checkedColor = this.colorItemsRef.element?.find { x -> x.isChecked }
                // Starts from the checked color, or "ffffff" when the list is null or nothing is
                // checked.
                val argb = checkedColor?.color ?: "ffffff"
                rememberedCustomColorState = mutableStateOf(ColorItem(argb, false, true))
                composer.updateRememberedValue(rememberedCustomColorState)
            }
            val customColorState = rememberedCustomColorState as MutableState<ColorItem>
            var rememberedIsEmptyCustom = composer.rememberedValue()
            // Computed once: true only for a custom color design whose first color list is empty
            // but not null.
            if (rememberedIsEmptyCustom == Composer.Empty) {
                val configurations = editDesignView.ucdFullData?.ucdConfigurations
                rememberedIsEmptyCustom = mutableStateOf(
                    configurations != null && configurations.isCustomColorDesign && colorItemsState.value?.isEmpty() == true
                )
                composer.updateRememberedValue(rememberedIsEmptyCustom)
            }
            // Because this is remembered, filling colorItemsState below never turns it off, so the
            // block under it runs again on every recomposition.
            val isEmptyCustom = (rememberedIsEmptyCustom as MutableState<Boolean>).value
            val panels = editDesignView.panels
            // The inside panel of a folded card gets no design colors or back design choice.
            val isFoldedInside = editDesignView.selectedIndex < (panels?.size ?: 1) &&
                editDesignView.panels?.get(editDesignView.selectedIndex)?.key == "inside" &&
                "folded".equals(editDesignView.ucdFullData?.ucdConfigurations?.sideType, ignoreCase = true)

            val backDesignItems = arrayListOf<BackDesignItem>()
            if (isEmptyCustom && !isFoldedInside) {
                val colors = this.subTemplate?.backgroundColors
                val backgroundColors = if (colors != null) {
                    // For example "ff0000|00ff00" gives two colors, and the one equal to
                    // selectedColorName is checked.
                    colors.split("|")
                } else {
                    null
                }
                val listOfColors = if (backgroundColors != null) {
                    val destination = ArrayList<ColorItem>(backgroundColors.size)
                    for (element in backgroundColors) {
                        val isSelected = this.selectedColorName == element
                        // Only the first match is stored, and never over a color already chosen.
                        if (this.selectedColorRef.element == null && isSelected) {
                            this.selectedColorRef.element = element
                        }
                        destination.add(ColorItem(element, isSelected, false))
                    }
                    destination
                } else {
                    null
                }
                colorItemsState.value = listOfColors
                // Falls back from the checked color to selectedColorName, then to "ffffff".
                val argb = listOfColors?.find { x -> x.isChecked }?.color ?: this.selectedColorName ?: "ffffff"
                customColorState.value = customColorState.value.copy(color = argb)
                // Exactly one of the two back design items is selected: solid when the sub
                // template says so, designer otherwise.
                val backdesignType = this.subTemplate?.backDesignType == BackDesignType.Solid.value
                val item = BackDesignItem(
                    !backdesignType,
                    BackDesignType.Designer.value,
                    Localize.getString(R.string.ucd_designer_back)
                )
                backDesignItems.add(item)
                val item2 = BackDesignItem(
                    backdesignType,
                    BackDesignType.Solid.value,
                    Localize.getString(R.string.ucd_solid_back)
                )
                backDesignItems.add(item2)
            }
            var rememberedBackDesignState = composer.rememberedValue()
            // The list is kept from the first composition only; later rebuilt lists are dropped,
            // and an empty first list means the selector never shows.
            if (rememberedBackDesignState == Composer.Empty) {
                rememberedBackDesignState = mutableStateOf(backDesignItems)
                composer.updateRememberedValue(rememberedBackDesignState)
            }
            val backDesignState = rememberedBackDesignState as MutableState<List<BackDesignItem>>
            // Reading the configuration makes configuration changes recompose this block, even
            // though the value is unused.
            composer.consume(LocalConfiguration)
            val columnMeasurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val currentCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val currentCompositionLocalMap = composer.currentCompositionLocalMap
            val modifier = materializeModifier(composer, Modifier)
            if (composer.applier == null) {
                invalidApplier()
            }
            // This opens a column layout node; everything emitted up to endNode becomes its child,
            // and the node must exist before the updater sets its policy, locals, key hash and
            // modifier.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(
                columnMeasurePolicy,
                ComposeUiNode.SetMeasurePolicy
            )
            updater.set(
                currentCompositionLocalMap,
                ComposeUiNode.SetResolvedCompositionLocals
            )
            // init writes the key hash only when the node is being inserted, not on reuse.
            updater.init(
                currentCompositeKeyHash,
                ComposeUiNode.SetCompositeKeyHash
            )
            updater.reconcile(ComposeUiNode.Companion.h)
            updater.set(
                modifier,
                ComposeUiNode.SetModifier
            )
            // Each branch opens its own replace group, so switching between them discards the
            // other branch's slots.
            if (foilItemRef.element == null) {
                composer.startReplaceGroup(1249627759)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1249627760)
                val foilList = foilItemsState.value
                val foilItem = foilItemRef.element
                // The foil item shown carries its checked flag from acceptFoil, not from the item
                // stored in the ref.
                val foilItemCopy = foilItem?.copy(isChecked = acceptFoil.value)
                val colorTypeSelectListener = ColorToggleHandler(
                    selectedColorRef,
                    editDesignView,
                    colorItemsState,
                    acceptFoil,
                    foilItemsState
                )
                BackColorTypeSelectView(
                    null,
                    foilItemCopy,
                    foilList,
                    colorTypeSelectListener,
                    composer,
                    0,
                    1
                )
                composer.endReplaceGroup()
            }
            // Both branches open a group, and the single endReplaceGroup after the if closes
            // whichever one was opened.
            if (backDesignState.value.isEmpty()) {
                composer.startReplaceGroup(1204738117)
            } else {
                composer.startReplaceGroup(1251551527)
                val listCopyOf = backDesignState.value
                // The callback is rebuilt on first composition or when editDesignView is a
                // different instance; otherwise the remembered one is reused.
                val rememberedBackDesignSelected = composer.changedInstance(editDesignView)
                var onBackDesignSelected = composer.rememberedValue()
                if (rememberedBackDesignSelected || onBackDesignSelected == Composer.Empty) {
                    onBackDesignSelected = UCDEditDesignStateCallback(editDesignView, backDesignState, 1)
                    composer.updateRememberedValue(onBackDesignSelected)
                }
                BackDesignSelectorView(
                    null,
                    null,
                    listCopyOf,
                    onBackDesignSelected as (BackDesignItem) -> Unit,
                    composer,
                    0,
                    3
                )
            }
            composer.endReplaceGroup()
            val isSwitchJournalPro =
                isJournalsProduct(editDesignView.ucdFullData?.ucdConfigurations) && subTemplate?.isOverlayBack == true
            if (isSwitchJournalPro) {
                // On every composition, only the color equal to the sub template's background
                // color is checked.
                colorItemsState.value = colorItemsState.value?.map { preItem ->
                    if (preItem.color == subTemplate?.backgroundColor) {
                        preItem.copy(isChecked = true)
                    } else {
                        preItem.copy(isChecked = false)
                    }
                }
                // With no matching color checked, the first color becomes the checked one.
                val hasNoChecked = colorItemsState.value?.let { items -> items.count { it.isChecked } == 0 } ?: false
                if (hasNoChecked) {
                    colorItemsState.value = colorItemsState.value?.mapIndexed { index, colorItem ->
                        if (index == 0) colorItem.copy(isChecked = true) else colorItem
                    }
                }
            }
            val cItems = colorItemsState.value
            if (cItems == null) {
                composer.startReplaceGroup(1253634974)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1253634975)
                val title = if (isEmptyCustom) Localize.getString(
                    R.string.ucd_design_color
                ) else Localize.getString(R.string.select_back_color_upper_case)
                // The custom color entry is offered only for custom color designs.
                val customColorItem = if (editDesignView.ucdFullData?.ucdConfigurations?.isCustomColorDesign == true) customColorState.value else null
                val changeListener = f_2(cItems, editDesignView, selectedColorRef, acceptFoil, foilItemsState, colorItemsState, customColorState)
                // Journals products get the grid form of the color selector; all others get the
                // plain form.
                if (isJournalsProduct(editDesignView.ucdFullData?.ucdConfigurations)) {
                    composer.startReplaceGroup(1057572405)
                    DesignColorSelectorGridView(
                        null,
                        title,
                        cItems,
                        customColorItem,
                        changeListener,
                        composer,
                        0,
                        1
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1057969081)
                    DesignColorSelectorView(
                        null,
                        title,
                        cItems,
                        customColorItem,
                        changeListener,
                        composer,
                        0,
                        1
                    )
                    composer.endReplaceGroup()
                }
                composer.endReplaceGroup()
            }
            val ucdConfiguration = editDesignView.ucdFullData?.ucdConfigurations
            // The sentiment picker shows only when sentiment is 1 and the sub template is inside
            // right or inside bottom.
            if (ucdConfiguration?.sentiment == 1 && (editDesignView.subTemplate?.isInsideRight == true || editDesignView.subTemplate?.isInsideBottom == true)) {
                composer.startReplaceGroup(1259368177)
                // -1 stands for no sentiment selected.
                val sentimentId = editDesignView.subTemplate?.sentimentId ?: -1
                val sentimentOptionsState = editDesignView.sentimentOptionsState
                val rememberedSentimentSelectView = composer.changedInstance(editDesignView)
                var onSentimentSelected = composer.rememberedValue()
                if (rememberedSentimentSelectView || onSentimentSelected == Composer.Empty) {
                    onSentimentSelected = UCDEditDesignCallback(editDesignView, 8)
                    composer.updateRememberedValue(onSentimentSelected)
                }
                UCDSelectSentimentView(
                    sentimentOptionsState,
                    sentimentId,
                    onSentimentSelected as UCDEditDesignCallback,
                    composer,
                    0,
                    0
                )
            } else {
                composer.startReplaceGroup(1204738117)
            }
            // Closes whichever group either branch opened.
            composer.endReplaceGroup()
            if (layoutOptions != null) {
                if (layoutOptions.isNotEmpty()) {
                    composer.startReplaceGroup(1260404569)
                    var selectedLayoutId = this.subTemplate?.selectedLayoutId
                    // A null or "0" layout id means none chosen, so the first option is used; the
                    // isNotEmpty check keeps index 0 valid.
                    if (selectedLayoutId == null || selectedLayoutId == "0") selectedLayoutId = layoutOptions[0].id
                    var rememberedSelectedLayoutStateOf = composer.rememberedValue()
                    // Remembered once, so later changes to the sub template's layout id do not
                    // reset the user's pick.
                    if (rememberedSelectedLayoutStateOf == Composer.Empty) {
                        rememberedSelectedLayoutStateOf = mutableStateOf(selectedLayoutId)
                        composer.updateRememberedValue(rememberedSelectedLayoutStateOf)
                    }
                    val selectedLayoutState = rememberedSelectedLayoutStateOf as MutableState<String?>
                    UCDSelectLayoutView(
                        selectedLayoutState.value ?: "",
                        layoutOptions,
                        UCDEditorDispatchLambda(editDesignView, 2, selectedColorRef, selectedLayoutState),
                        composer,
                        0
                    )
                } else {
                    composer.startReplaceGroup(1204738117)
                }
            } else {
                composer.startReplaceGroup(1204738117)
            }
            // Closes the group opened by whichever of the three branches ran.
            composer.endReplaceGroup()
            composer.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
