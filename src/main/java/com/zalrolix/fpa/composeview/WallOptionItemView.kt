/*
 * Renders one selectable overlay option as a fixed-width column with a square preview image, a
 * name and an HTML-formatted price. Selection comes from comparing the item's upsellKey with the
 * caller's selectWallOption. A tap sends the key back through onClick, so the caller owns which
 * option is selected.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.composeview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.ucd.model.ExtraOverlaysDetail

@Composable
fun WallOptionItemView(item: ExtraOverlaysDetail, selectWallOption: String, onClick: (String) -> Unit) {
    val width = calculateScreenWidth()
    // The 6.dp gap is counted three times in wallItemWidth below. For example, with a 360.dp width
    // and 16.dp horizontal padding, (360 - 32 - 18) / 4 gives 77.5.dp per item.
    val spacerWidth = 6.dp
    // Four items per row across the screen width minus the side padding and three gaps
    val wallItemWidth = (width - FPAThemeConst.sizeTheme.horizontalPadding * 2 - spacerWidth * 3) / 4
    // selectWallOption is non-null, so an item with a null upsellKey is never selected, and
    // tapping it does nothing.
    val isSelect = item.upsellKey == selectWallOption
    Column(
        modifier = Modifier
            .width(wallItemWidth)
            .fillMaxHeight()
            .border(isSelect)
            .debounceClick(onClick = { item.upsellKey?.let { onClick(it) } }),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null preview falls back to an empty-string model. The 1:1 aspect ratio keeps the image
        // square at the column width minus its padding.
        GlideImage(
            model = item.preview ?: "",
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 6.dp, vertical = 5.dp)
                .fillMaxWidth()
                .aspectRatio(1f),
            contentScale = ContentScale.Fit,

            )
        // weight(1f) gives the name the height left over after the image and the price, so the
        // price line stays at the bottom of the column.
        Text(
            text = item.name ?: "",
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 2.dp),
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            lineHeight = 13.sp,
        )
        // priceDesc is parsed as HTML, so its markup renders as styling instead of showing as
        // tags. A null value gives an empty line.
        Text(
            text = AnnotatedString.fromHtml(item.priceDesc ?: ""),
            fontSize = 11.sp,
        )
    }
}
