/*
 * Renders a titled row of selectable items that scrolls sideways, each drawn either as a bordered
 * image tile or as a text chip. RasterSelectorView can reorder the items by the sort order of the
 * raster values in the stocking data. It then passes each item to GreetingItemView with the raster
 * value whose option id matches the item's id. Taps are reported through the callbacks, and
 * isChecked is only read, never changed.
 */
package com.zalrolix.ucd.view

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.RasterValue

/**
 * Draws one item, and in both forms the caller's modifier goes on the tappable Box, so the
 * caller's spacing sits outside the border.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable

fun <T> GreetingItemView(modifier: Modifier = Modifier, data: SpinnerItemData<T>, onClick: (SpinnerItemData<T>) -> Unit, value: RasterValue? = null) {
    // A raster value means an image tile, and a null value falls back to a text chip, including a
    // stocking item with no matching option id.
    if ( value != null) {
        Column(
            modifier = Modifier
        ){
            // The border comes before the padding and the size, so it is drawn around a 60dp image
            // area inset by 5dp on each side.
            Box(
                modifier = modifier
                    .border(
                        width = 1.dp,
                        color = if (data.isChecked)
                            colorResource(R.color.ucd_theme)
                        else
                            Color.fromHex("D3D3D3")
                    )
                    .padding(5.dp)
                    .size(60.dp)
                    .clickable(enabled = !data.disableTouch) {
                        onClick(data)
                    }
                    .fillMaxSize()
            ) {
                // ContentScale.Inside only shrinks the image to fit the tile and never enlarges a
                // smaller one.
                GlideImage(
                    model = value.imageUrl, // Image URL
                    contentDescription = "overlay",
                    contentScale = ContentScale.Inside
                )
            }
        }

    } else {
        // Height and click handling are set before the styling, so the tap area is the same
        // 40dp-high box whether or not the item is checked.
        val clickableModifier = modifier
            .height(40.dp)
            .clickable(enabled = !data.disableTouch) { onClick(data) }
        // A checked chip gets a background inset 4dp inside the click area instead of a border,
        // and the trailing 4dp padding applies in both states.
        Box(
            modifier = (if (data.isChecked)
                clickableModifier
                    .padding(4.dp)
                    .background(
                        Color.fromHex("F5F5F5")
                    )
            else
                clickableModifier
                    .border(
                        width = 1.dp,
                        color = Color.fromHex("1A000000")
                    ))
                .padding(4.dp)
        ) {
            val displayNameOf = data.getDisplayName
            val name = displayNameOf(data.item)
            Text(
                text = name,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 8.dp),
                fontSize = 16.sp,
                fontWeight = if (data.isChecked)
                    FontWeight.Bold
                else
                    FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }

}


/**
 * When data is given, every item's value must be a RasterObject, because both the sort and the
 * value lookup cast it and would throw otherwise.
 */
@Composable
fun <T : Any> RasterSelectorView(spinnerItems: List<SpinnerItemData<T>>, onSelect: (SpinnerItemData<T>) -> Unit, data: StockingItemData? = null) {
    var list = spinnerItems;
    if(data != null) {
        // Order the items by the sort order of their matching raster value
        list = spinnerItems.sortedWith { item1: SpinnerItemData<T>, item2: SpinnerItemData<T> ->
            fun sortOrderOf(item: SpinnerItemData<T>): Int? {
                // Null when the stocking has no raster or when no value's option id matches this
                // item's id.
                return data.raster?.value
                    ?.firstOrNull { (item.item as RasterObject).id.toString() == it.optionId }
                    ?.sortOrder
            }
            // compareValues puts null before any number, and sortedWith is stable, so sort orders
            // 3, null, 1 become null, 1, 3, and equal keys keep their input order.
            compareValues(sortOrderOf(item1), sortOrderOf(item2))
        }
    }


    // The font is read from the app assets once and reused across recompositions.
    val typeface = remember {
        Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/SourceSansPro-Semibold.otf")
    }
    val customFont = FontFamily(typeface)
    val topMargin = dimensionResource(id = R.dimen.dp_10);
    Column(
        modifier = Modifier.padding(top = topMargin)
    ) {
        // The position is shown one-based, so position 0 gives the design title followed by 1, and
        // without stocking data the greeting title is used.
        val title = if(data != null) FPLocalize.getString(R.string.ucd_stocking_design) + " " + (data.position + 1) else FPLocalize.getString(R.string.ucd_greeting)
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.dp_15)),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            style = TextStyle(
                fontFamily = customFont
            )
        )
        // Each item gets 15dp of start spacing and none at the end.
        Row(
            modifier = Modifier.horizontalScroll(state = rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The raster value is picked by matching its option id to the item's id, so it
            // follows the item after sorting.
            list.forEachIndexed { index, dim ->
                GreetingItemView(
                    modifier = Modifier.padding(
                        start = dimensionResource(id = R.dimen.dp_15),
                        top = dimensionResource(id = R.dimen.dp_8),
                        end = 0.dp,
                        bottom = dimensionResource(id = R.dimen.dp_5)
                    ),
                    data = dim,
                    onClick = onSelect,
                    value = data?.raster?.value
                        ?.firstOrNull { (dim.item as RasterObject).id.toString() == it.optionId }
                )
            }
        }
    }
}
