/*
 * Draws one option tile of a lazy grid from the FPASize at the given index: a transparent,
 * clickable surface holding a name line and an HTML price line. Selection is shared through the
 * MutableState and keyed by optionMame. A click writes this tile's name there, and every tile that
 * reads that state recomposes with its border turned on or off.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.border
import com.zalrolix.swbusiness.components.categories.views.AutoResizeText
import com.zalrolix.swbusiness.components.categories.views.FontSizeRange
import com.zalrolix.ucd.model.FPASize

class DesignSheetOptionItem(
    private val sizes: List<FPASize>,
    private val selected: MutableState<String>
) {
    /**
     * An extension on LazyGridItemScope, so it can be called from a grid's item content with the
     * item index.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // The index must be valid for sizes; an out-of-range index throws before any UI is
        // emitted.
        val size = sizes[index]
        // The border is on when the stored selection equals optionMame; for example, a stored "A4"
        // and an optionMame of "A4" give true. A click writes optionMame, or "" when it is null,
        // and a null optionMame never compares equal, so such a tile never shows the border. An
        // aspect ratio of 1.18 makes a 118 dp wide tile 100 dp tall.
        Surface(
            modifier = Modifier
                .aspectRatio(1.18f)
                .border(selected.value == size.optionMame)
                .clickable(onClick = {
                    selected.value = size.optionMame ?: ""
                }),
            color = Color.Transparent
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 2.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // A non-empty optionWordwrapName is preferred; it is allowed two lines and is
                // passed a 16 sp fontSize along with the 8 to 15 sp range.
                if (!size.optionWordwrapName.isNullOrEmpty()) {
                    //multi lines
                    AutoResizeText(
                        text = size.optionWordwrapName?:"",
                        range = FontSizeRange(min = 8.sp, max = 15.sp),
                        textAlign = TextAlign.Center,
                        fontSize = 16.sp,
                        maxLines = 2,
                    )
                } else {
                    // Otherwise optionMame is shown on one line, as empty text when it is null.
                    AutoResizeText(
                        text = size.optionMame?:"",
                        range = FontSizeRange(min = 8.sp, max = 15.sp),
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }

                // The price text is parsed as HTML. A price of exactly 0.0 uses Color.Red instead of
                // the theme price color.
                AutoResizeText(
                    text = AnnotatedString.fromHtml(size.priceDesc ?: ""),
                    range = FontSizeRange(min = 8.sp, max = 15.sp),
                    color = if (size.price==0.0) Color.Red else FPAThemeConst.colorTheme.priceColor,
                    maxLines = 1)
            }

        }
    }
}
