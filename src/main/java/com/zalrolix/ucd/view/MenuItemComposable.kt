package com.zalrolix.ucd.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.CaseSize
import com.zalrolix.ucd.model.TextObject

/**
 * The mode picks the argument shape. Mode 0 and the default take a composer and change flags, mode
 * 1 takes a die-cut id and icon, and mode 2 takes a focus flag and text object.
 */
class MenuItemComposable(
    private val designView: UCDEditDesignView,
    private val mode: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (mode) {
            0 -> {
                // Function2<Composer, Int, Unit>
                val composer = p1 as Composer
                val changed = p2 as Int
                // Whether the body runs depends on the low two bits of changed. Otherwise the
                // whole group is skipped.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (isTraceInProgress()) traceEventStart(
                        849449834, changed, -1,
                        "com.zalrolix.ucd.view.UCDEditDesignView.MenuAdapter.onBindViewHolder.<anonymous> (UCDEditDesignView.kt:1114)"
                    )
                    val previewResponseState = designView.previewResponseState
                    val designViewChanged = composer.I(designView)
                    val onMenuClick = composer.rememberedValue().let {
                        // The menu callback is remembered across recompositions and rebuilt only
                        // when designView differs or nothing has been stored yet.
                        if (designViewChanged || it == Composer.Empty) UCDEditDesignCallback(designView, 5).also { new -> composer.updateRememberedValue(new) }
                        else it
                    } as UCDEditDesignCallback
                    UCDPreviewMenuView(
                        previewResponseState,
                        onMenuClick,
                        composer,
                        0
                    )
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // Function2<Int, String, Unit>
                val dieCutId = p1 as Int
                val icon = p2 as String
                Log.d("UCDEditDesignView", "onShapeClick dieCutId = $dieCutId  dieCutIcon = $icon")
                designView.onDieCutChange?.invoke(dieCutId, icon)
            }
            2 -> {
                // Function2<Boolean, TextObject, Unit>
                val hasFocus = p1 as Boolean
                val textObject = p2 as TextObject
                // Losing focus does nothing. Only gaining focus reports the text object.
                if (hasFocus) {
                    designView.onFocusText?.invoke(textObject)
                }
            }
            else -> {
                // Function2<Composer, Int, Unit>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (isTraceInProgress()) traceEventStart(
                        1421474379, changed, -1,
                        "com.zalrolix.ucd.view.UCDEditDesignView.MenuAdapter.onBindViewHolder.<anonymous>.<anonymous> (UCDEditDesignView.kt:775)"
                    )
                    // With no case sizes the selector is not drawn. Both branches make the same
                    // call with different keys, so the shared closing call after them stays
                    // matched.
                    val ucdConfiguration = designView.ucdFullData?.ucdConfigurations?.caseSizes ?: emptyList()
                    if (ucdConfiguration.isNotEmpty()) {
                        composer.p(-1234150430)
                        val state = composer.rememberedValue().let {
                            // The list and the selected id are captured once, when first
                            // remembered. Later changes to ucdFullData do not refresh them here.
                            if (it == Composer.Empty) mutableStateOf(ucdConfiguration).also { new -> composer.updateRememberedValue(new) }
                            else it
                        } as MutableState<List<CaseSize>>
                        val selectedId = composer.rememberedValue().let {
                            if (it == Composer.Empty) mutableStateOf(designView.ucdFullData?.ucdConfigurations?.optionId).also { new -> composer.updateRememberedValue(new) }
                            else it
                        } as MutableState<Any?>

                        val caseSizes = state.value
                        // The selected id must be a String or null, or the cast throws. The mode 0
                        // selection handler writes caseSize.id as a string.
                        val selectedIdValue = selectedId.value as String?
                        val designViewChanged = composer.I(designView)
                        val onProceed = composer.rememberedValue().let {
                            // The handler writes the chosen id into selectedId. Changing that
                            // state redraws the selector with the new selection.
                            if (designViewChanged || it == Composer.Empty) UCDEditSelectionHandler(designView, selectedId, 0).also { new -> composer.updateRememberedValue(new) }
                            else it
                        } as UCDEditSelectionHandler

                        CaseSizeSelectorView(
                            caseSizes = caseSizes,
                            selectedId = selectedIdValue,
                            onProceed = onProceed,
                            composer,
                            0
                        )
                    } else {
                        composer.p(-1271561385)
                    }
                    composer.m()
                    if (isTraceInProgress()) traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
