/*
 * Fills a lazy grid with one of three option lists from the UCD data. Kind 0 uses orientations
 * from the configurations, kind 1 uses rasters from the template, and any other kind uses colors
 * from the template. All three share the selected option state and the onSelect callback with
 * their item builders.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.UCDFullData

class DesignSheetGridLambda(
    val ucdData: UCDFullData,
    val selectedOption: MutableState<String>,
    val onSelect: (Any?) -> Unit,
    val kind: Int,
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        when (kind) {
            // When a getter returns null, nothing is added to the grid.
            0 -> getOrientationList(ucdData.ucdConfigurations)?.let { orientationList -> scope.itemsIndexed(orientationList, itemContent = orientationItem(orientationList, selectedOption, onSelect), contentType = orientationContentType(orientationList)) }
            1 -> getRasterList(ucdData.ucdTemplate)?.let { rasterList -> scope.itemsIndexed(rasterList, itemContent = rasterItem(rasterList, selectedOption, onSelect), contentType = rasterContentType(rasterList)) }
            else -> getColorList(ucdData.ucdTemplate)?.let { colorList -> scope.itemsIndexed(colorList, itemContent = colorItem(colorList, selectedOption, onSelect), contentType = colorContentType(colorList)) }
        }
    }
}
