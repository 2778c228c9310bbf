/*
 * Draws one cell of a lazy grid sheet, either a raster item shown by its name or a colour swatch,
 * as chosen by the constructor used. Both variants keep their data in the untyped first and second
 * fields, and invoke casts them back according to kind, so each constructor's pairing of kind and
 * values must be kept. Every cell has a light grey background and a border that depends on whether
 * it matches the selection. A click passes the item to onSelect: the RasterObject for a raster
 * cell, the type string for a colour cell. The scope parameter is not read.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.composeview.border
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.view.fromHex

class SheetItemContent {
    // 0: raster sheet item, 1: background colour sheet item
    val kind: Int

    /**
     * Receives a RasterObject for kind 0 and a String for kind 1, so callers must cast to match.
     */
    val onSelect: (Any) -> Unit
    val first: Any
    val second: Any

    constructor(
        type: String,
        selectedId: String,
        onSelect: (Any) -> Unit
    ) {
        // Colour item: first holds the item's type string, which is also parsed as a hex colour
        // when drawn, and second the selected id.
        this.kind = 1
        this.first = type
        this.second = selectedId
        this.onSelect = onSelect
    }

    /**
     * Raster item: first holds the component drawn in this cell and second the currently selected
     * item.
     */
    constructor(
        onSelect: (Any) -> Unit,
        component: RasterObject,
        selectedItem: RasterObject
    ) {
        this.kind = 0
        this.onSelect = onSelect
        this.first = component
        this.second = selectedItem
    }

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        when (kind) {
            0 -> {
                // These casts only hold because the kind 0 constructor stored RasterObjects in
                // both fields.
                val component = first as RasterObject
                val selectedItem = second as RasterObject
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(component) },
                    verticalArrangement  = Arrangement.Top,
                    horizontalAlignment  = Alignment.CenterHorizontally ) {
                    // The tile is 1.2 times as wide as it is tall, and it is bordered only when
                    // the two ids are equal.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.2f)
                            .background(Color(0xFFF7F7F7))
                            .border(selectedItem.id == component.id)
                            .padding(2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null name shows as empty text, and the font shrinks from 16 sp down to
                        // no less than 8 sp to fit one line.
                        AutoResizeText(
                            component.name ?: "",
                            FontSizeRange(8.sp, 16.sp),
                            Modifier.padding(horizontal = 2.dp),
                            Color.Black,
                            textAlign = TextAlign.Center,
                            maxLines = 1
                        )
                    }
                }
            }
            else -> {
                val componentType = first as String
                val selectedId = second as String
                // Selection here compares the type string with the selected id, so the swatch is
                // bordered only when they are equal.
                val border = Modifier
                    .aspectRatio(1.18f)
                    .background(Color(0xFFF7F7F7))
                    .border(componentType == selectedId)
                // The click handler is added after the border and background, so the whole outer
                // tile responds to taps.
                Box(
                    modifier = border.clickable { onSelect(componentType) },
                    contentAlignment = Alignment.Center
                ) {
                    // The inner fill uses the colour parsed from componentType, inset by the padding.
                    Box(
                        modifier = Modifier.padding(2.dp).clip(RoundedCornerShape(6.dp))
                            .background(
                                Color.fromHex(componentType)
                            )
                            .align(Alignment.Center)
                            .fillMaxSize()
                    )
                }
            }
        }
    }
}
