/*
 * Kind 0 turns a reversed index into a size and stores that size's option name in the shared
 * selection. Any other kind adds every size to a lazy grid, with item content that reads the same
 * selection.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.FPASize
import com.zalrolix.ucd.model.UCDFullData

class SizeOptionLambda(
    val ucdData: UCDFullData,
    val selectedOption: MutableState<String>,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val rIndex: Int = value as Int
                // The index is counted from the end of the size list.
                val size:FPASize? = getSizeList(ucdData.ucdConfigurations)?.getOrNull(
                    (getSizeList(ucdData.ucdConfigurations)?.size ?: 0) - 1 - rIndex
                )
                selectedOption.value = size?.optionMame.orEmpty()
            }

            else -> {
                val scope = value as LazyGridScope
                // A null size list leaves the grid empty.
                getSizeList(ucdData.ucdConfigurations)?.let { sizeList ->
                    scope.itemsIndexed(sizeList, itemContent = sizeListItem(selectedOption, sizeList), contentType = sizeListContentType(sizeList))
                }
            }

        }
    }
}
