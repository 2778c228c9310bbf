/*
 * Renders a bottom sheet body as a composable lambda object: a fixed-height white panel with
 * rounded top corners, a close icon, a Done button and a titled selection grid. The two public
 * constructors set kind and payload type together. invoke branches on kind to pick the title, the
 * OverlayPreviewUpdater variant that fills the grid, and the column count. The close icon and the
 * Done button both call the same onDoneClick.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.common.theme.SizeTheme
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.fpie.R

// kind 0: background colour sheet, kind 1: raster options sheet
class SheetContent private constructor(
    private val kind: Int,
    private val sheetHeight: Float,
    private val onDoneClick: () -> Unit,
    private val onItemSelected: (Any) -> Unit,
    private val items: List<Any>,
    private val payload: Any
) : @Composable () -> Unit {

    /**
     * Background colour variant: sets kind to 0 and requires an ArrayList and a String payload,
     * which is what makes the casts inside invoke hold.
     */
    constructor(
        sheetHeight: Float,
        onDoneClick: () -> Unit,
        items: ArrayList<Any>,
        payload: String,
        onItemSelected: (Any) -> Unit
    ) : this(0, sheetHeight, onDoneClick, onItemSelected, items, payload)

    /**
     * Raster options variant: sets kind to 1 with a RasterObject payload; unlike the other
     * constructor, onItemSelected comes before payload.
     */
    constructor(
        sheetHeight: Float,
        onDoneClick: () -> Unit,
        items: List<Any>,
        onItemSelected: (Any) -> Unit,
        payload: RasterObject
    ) : this(1, sheetHeight, onDoneClick, onItemSelected, items, payload)

    @Composable
    override fun invoke() {
        val sizeTheme: SizeTheme = FPAThemeConst.sizeTheme
        val title =
            if (this.kind == 0) stringResource(R.string.Background_Color) else stringResource(
                R.string.options
            )
        // sheetHeight is read as dp, so 320f gives a 320.dp tall panel across the full width;
        // clipping comes before background so the white fill follows the rounded top corners.
        Box(
            modifier = Modifier.height(this.sheetHeight.dp).fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(Color.White)
        ) {
            // Empty content description; tapping the icon closes the sheet through onDoneClick, as
            // the Done button does.
            Icon(
                imageVector = Icons.Filled.Close, contentDescription = "",
                modifier = Modifier.align(Alignment.TopEnd).padding(sizeTheme.paddingLarge)
                    .clickable(enabled = true, onClick = onDoneClick),
                tint = colorResource(
                    R.color.primary_color
                )
            )
            CommonButton(
                stringResource(
                    R.string.TXT_DONE
                ),
                modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = sizeTheme.paddingLarge),
                onClick = onDoneClick
            )
            Column(
                modifier = Modifier.padding(horizontal = sizeTheme.paddingLarge)
            ) {
                Text(
                    title,
                    modifier = Modifier.padding(vertical = 20.dp),
                    color = colorResource(
                        R.color.primary_color
                    ), fontSize = 15.sp, fontWeight = FontWeight.Bold
                )
                // The grid builder is remembered and rebuilt only when items, payload or
                // onItemSelected change, so recompositions with the same inputs reuse one
                // OverlayPreviewUpdater instance.
                val gridContent: LazyGridScope.() -> Unit = if (this@SheetContent.kind == 0) {
                    remember(items, payload, onItemSelected) {
                        // These casts succeed because only the kind-0 constructor produces kind 0,
                        // and it accepts only an ArrayList and a String.
                        OverlayPreviewUpdater(items as ArrayList<Any>, payload as String, onItemSelected)
                    }
                } else {
                    remember(items, onItemSelected, payload) {
                        // The raster variant passes a leading 0 and takes the RasterObject before
                        // the item list.
                        OverlayPreviewUpdater(0, payload as RasterObject, items, onItemSelected)
                    }
                }
                // Five equal columns for colours and four for raster options, with the same small
                // spacing on both axes.
                LazyVerticalGrid(
                    GridCells.Fixed(if (this@SheetContent.kind == 0) 5 else 4),
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(sizeTheme.paddingSmall),
                    horizontalArrangement = Arrangement.spacedBy(sizeTheme.paddingSmall),
                    content = gridContent
                )
            }
        }
    }
}
