/*
 * Renders one orientation option cell of a lazy grid. It converts the FPAOrientationItem at an
 * index into an OrientationValue and hands it to OrientationSelectorItem with the portrait flag
 * fixed to true. Selection goes through the shared MutableState and a handler built by
 * orientationSelected.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zalrolix.fpa.composeview.OrientationSelectorItem
import com.zalrolix.ucd.model.FPAOrientationItem
import unnamed.OrientationValue

/** Orientation option cell of the design sheet grid. */
internal class DesignSheetOrientationItem(
    private val orientationOptions: List<FPAOrientationItem>,
    private val selectedOrientateId: MutableState<String?>,
    private val onOrientationSelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside orientationOptions throws here.
        val item = orientationOptions[index]
        OrientationSelectorItem(
            item = OrientationValue(item.id, item.caption, item.thumbsOverlay),
            selectedOrientateId = selectedOrientateId,
            isPortrain = true,
            onOrientationSelected = remember(onOrientationSelected) {
                // Keyed only on the callback, because this handler receives neither the item nor
                // the index; it is rebuilt only when onOrientationSelected changes.
                orientationSelected(
                    selectedOrientateId,
                    onOrientationSelected
                )
            }
        )
    }
}
