package com.zalrolix.ucd.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.TextObject

/**
 * The mode picks the content: mode 0 and the default are shown by [Render], mode 1 takes a die-cut
 * id and icon, and mode 2 takes a focus flag and text object.
 */
class MenuItemComposable(
    private val designView: UCDEditDesignView,
    private val mode: Int
) : (Any?, Any?) -> Unit {

    /**
     * Mode 0 shows the preview menu; the default mode shows the case size selector, when the
     * design has case sizes.
     */
    @Composable
    fun Render() {
        if (mode == 0) {
            // The menu callback is remembered across recompositions and rebuilt only when
            // designView differs.
            val onMenuClick = remember(designView) { UCDEditDesignCallback(designView, 5) }
            UCDPreviewMenuView(designView.previewResponseState, onMenuClick)
            return
        }
        val caseSizes = designView.ucdFullData?.ucdConfigurations?.caseSizes ?: emptyList()
        if (caseSizes.isEmpty()) return
        // The list and the selected id are captured once, when first remembered. Later changes
        // to ucdFullData do not refresh them here.
        val state = remember { mutableStateOf(caseSizes) }
        val selectedId = remember { mutableStateOf<Any?>(designView.ucdFullData?.ucdConfigurations?.optionId) }
        // The handler writes the chosen id into selectedId. Changing that state redraws the
        // selector with the new selection.
        val onProceed = remember(designView) { UCDEditSelectionHandler(designView, selectedId, 0) }
        CaseSizeSelectorView(caseSizes = state.value, selectedId = selectedId.value as String?, onSelect = onProceed)
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (mode) {
            1 -> {
                // Function2<Int, String, Unit>
                val dieCutId = p1 as Int
                val icon = p2 as String
                Log.d("UCDEditDesignView", "onShapeClick dieCutId = $dieCutId  dieCutIcon = $icon")
                designView.onDieCutChange?.invoke(dieCutId)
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
        }
    }
}
