/*
 * Draws a heading above a horizontally scrolling strip of square foil thumbnails, in two variants.
 * Both selector composables load a semibold font from assets, remembered across recompositions,
 * then build a Row in which FoilItemView renders each FoilItem and passes a tap back to the
 * caller's onClick with that item. The second variant takes its heading and a coloured subtitle
 * from the first checked item. Selection lives in the FoilItem list: these functions read
 * isChecked but never change it, so the caller must pass an updated list to move the highlight.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.model.FoilItem

/**
 * Renders one thumbnail whose outer size comes from the caller's modifier; the image fills that
 * size.
 */
@Composable
fun FoilItemView(
    modifier: Modifier = Modifier,
    foilItem: FoilItem,
    onClick: () -> Unit
) {
    // A checked item gets a 1dp theme-coloured border with 4dp corners, and an unchecked one is
    // clipped to the same corners and filled with a fixed background colour, so both states keep
    // the same outline.
    val imageModifier = if (foilItem.isChecked)
        modifier.border(1.dp, colorResource(R.color.ucd_theme), RoundedCornerShape( 4.dp))
    else
        modifier.clip(RoundedCornerShape(4.dp)).background(Color.fromHex("F5F5F5"))

    // Padding comes after the frame, so the image sits 8dp inside the border or background. The
    // second clip and the click handler come after the padding, so only the inner rounded image
    // reacts to taps and bounds the ripple.
    val modifier2 = imageModifier.padding(8.dp).clip(RoundedCornerShape( 4.dp)).clickable { onClick() }.fillMaxSize()

    GlideImage(
        foilItem.foilIcon,
        "foil",
        modifier2,contentScale = ContentScale.Crop)
}

/**
 * Shows a fixed localised heading above the strip.
 */
@Composable
fun FoilSelectorView(
    modifier: Modifier = Modifier,
    foilImages:List<FoilItem>,
    onClick: (FoilItem) -> Unit,
    onDone: () -> Unit,
) {
    // remember keeps the asset from being read again on each recomposition.
    val typeface: Typeface? = remember {
        Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/SourceSansPro-Semibold.otf"
        )
    } //SourceSansPro -Semibold
    // The FontFamily is rebuilt on every recomposition but wraps the same remembered typeface.
    val fontFamily: FontFamily = FontFamily(typeface!!)

    Column(modifier = modifier.padding(top = 10.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Text(
            FPLocalize.getString(R.string.ucd_foil) ,
            modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_15)),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            style= TextStyle(fontFamily = fontFamily),
        )

        Row(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.dp_8))
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // Only the first thumbnail gets the dp_15 leading inset, which lines it up with the
            // heading. Every thumbnail, the last included, gets dp_12 after it, and the padding
            // sits outside the dp_40 size. So each item takes dp_40 + dp_12 of width, and the
            // first takes dp_15 more.
            foilImages.forEachIndexed { index, item ->
                val start = if (index == 0) dimensionResource(R.dimen.dp_15) else 0.dp
                val end = dimensionResource(R.dimen.dp_12)
                val modifier = Modifier.padding( start = start, end = end ).size(dimensionResource(R.dimen.dp_40))
                FoilItemView(
                    modifier = modifier,
                    item,
                    ){onClick(item)}
              }
        }
    }
}

/**
 * Like FoilSelectorView, but the heading follows the current selection.
 */
@Composable
fun FoilSelectorWithUpgradeInfoView(modifier: Modifier = Modifier,
                        foilImages:List<FoilItem>,
                        onClick: (FoilItem) -> Unit) {


    val typeface: Typeface? = remember {
        Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/SourceSansPro-Semibold.otf"
        )
    } //SourceSansPro -Semibold
    val fontFamily: FontFamily = FontFamily(typeface!!)

    Column(modifier = modifier.padding(top = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Takes the first checked item in list order, or null when none is checked. If several are
        // checked, only the first drives the heading.
        val checkFoil = foilImages.filter { it.isChecked}.getOrNull(0)
        // With no checked item, the title falls back to the localised default and the subtitle to
        // an empty string.
        val title = checkFoil?.title?:FPLocalize.getString(R.string.ucd_foil)
        val subTitle = checkFoil?.subtitle?:""
        // Red is used only for a checked item whose id is not 0. For example, a checked item with
        // id 3 shows a red subtitle, while id 0 or no selection keeps the default text colour.
        val subColor = if(checkFoil == null || checkFoil.id == 0) Color.Unspecified else Color.Red
        Row(modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_15)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
            Text(title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                style= TextStyle(fontFamily = fontFamily),
            )
            // The leading space separates the subtitle from the title. With an empty subtitle, a
            // lone space is still drawn.
            Text(" $subTitle",
                color = subColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            )
        }

        Row(
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.dp_8))
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // Same strip layout as FoilSelectorView. The tap only passes the item back, and any
            // highlight change must come through a new foilImages list.
            foilImages.forEachIndexed { index, item ->
                val start = if (index == 0) dimensionResource(R.dimen.dp_15) else 0.dp
                val end = dimensionResource(R.dimen.dp_12)
                val itemModifier = Modifier.padding( start = start, end = end ).size(dimensionResource(R.dimen.dp_40))
                FoilItemView(
                    modifier = itemModifier,
                    item,
                ){onClick(item) }
            }
        }
    }
}
