/*
 * Renders a recommended-background section: a localized heading above a horizontally scrolling row
 * that starts with an optional foil swatch and continues with the recommended colour swatches.
 * Taps on either kind of swatch go to the single onClick callback, whose Boolean is true for the
 * foil swatch and false for a colour swatch. Nothing at all is drawn when there is neither a foil
 * item nor any recommended colour.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.FoilItem

@Composable
fun BackColorTypeSelectView(
    modifier: Modifier = Modifier,
    item: FoilItem?,
    recommendColors: List<ColorItem>,
    onClick: (isFoil: Boolean, item: ColorItem) -> Unit
) {
    // The section, heading included, only shows if at least one of the two is present, so a null
    // item with an empty list leaves no empty header behind.
    if (item == null && recommendColors.isEmpty()) return
    // remember keeps the Typeface for the life of this composition, so the font asset is loaded
    // once rather than on every recomposition.
    val rubikRegular = remember {
        Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/SourceSansPro-Semibold.otf"
        )
    }
    val rubikFamily = FontFamily(rubikRegular)

    Column(
        modifier = modifier.padding(vertical = dimensionResource(id = R.dimen.dp_8)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Localize.getString(R.string.ucd_recommend_background),
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.dp_15)),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            style = TextStyle(fontFamily = rubikFamily)
        )
        Row(
            Modifier
                .padding(top = dimensionResource(id = R.dimen.dp_8))
                .horizontalScroll(rememberScrollState()),
            Arrangement.Start,
            Alignment.Top
        ) {
            // The foil swatch is fixed at 40 and carries the 15 start inset itself. Its tap
            // reports true with a fresh ColorItem built from the item's caption and checked state.
            item?.let {
                FoilItemView(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = R.dimen.dp_15),
                            end = dimensionResource(id = R.dimen.dp_12)
                        )
                        .size(size = dimensionResource(id = R.dimen.dp_40)),
                    foilItem = item,
                    // The recommended colour's hex stands in its caption.
                    onClick = { onClick(true, ColorItem(item.caption, item.isChecked, false)) }
                )
            }
            // Only the first colour, and only when no foil swatch precedes it, gets the 15 start
            // inset that lines the row up with the heading. With item null, index 0 gets 15 and
            // index 1 gets 0. Every swatch keeps a 12 end gap.
            recommendColors.forEachIndexed { index, colorItem ->
                ChooseColorItem(
                    modifier = Modifier.padding(
                        start = if (item == null && index == 0) {
                            dimensionResource(id = R.dimen.dp_15)
                        } else {
                            0.dp
                        },
                        end = dimensionResource(id = R.dimen.dp_12)
                    ),
                    colorItem
                ) { onClick(false, colorItem) }
            }
        }

    }
}
