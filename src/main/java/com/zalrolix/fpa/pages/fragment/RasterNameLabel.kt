/*
 * Composable label that shows a raster's name on one centered line, with an 8 to 15 sp font size
 * range passed to the text.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.ucd.model.RasterObject

class RasterNameLabel(
    private val raster: RasterObject
) {
    @Composable
    fun Content() {
        // The Column centers its single text both ways within whatever space the caller gives it.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null name is shown as empty text, and the 2 dp horizontal padding sits on the text
            // itself rather than on the Column.
            AutoResizeText(
                text = raster.name ?: "",
                range = FontSizeRange(min = 8.sp, max = 15.sp),
                modifier = Modifier.padding(horizontal = 2.dp),
                maxLines = 1
            )
        }
    }
}
