/*
 * Shows a scrollable list of accessory rows built from the view model's observed result.
 * AccessoryList reads that result and, when it holds at least one item, emits a lazy column in
 * which each entry is an AccessoryItemView followed by a thin divider. Each row shows a square
 * cropped image, a text column with title, subtitle and price, and a trailing arrow. A debounced
 * click on a row passes the item's id to onNext. Nothing is drawn while the result is null or
 * empty.
 */
package com.zalrolix.fpa.pages.composepage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.AccessoryItem
import com.zalrolix.fpa.viewmodel.AccessoryViewModel

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun AccessoryItemView(item: AccessoryItem, onNext: (String) -> Unit) {
    // Row height comes from its width: at a 2.18 ratio, a 360dp-wide row is about 165dp tall. The
    // image then fills that height at 1:1, so it is also about 165dp wide.
    Row(
        verticalAlignment = Alignment.CenterVertically, modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(2.18f)
            .debounceClick {
                onNext(item.id)
            }
    ) {

        GlideImage(
            model = item.image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(1.0f),
            contentScale = ContentScale.Crop
        )
        // The weight makes the column take whatever width the image and arrow leave, so long text
        // wraps instead of pushing the arrow out of the row.
        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1.0f)
                .padding(start = 18.dp, end = 5.dp)
        ) {
            Text(
                text = item.title,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            // The subtitle is parsed as HTML, so markup in it turns into styled spans rather than
            // showing as literal tags.
            Text(
                text = AnnotatedString.fromHtml(item.subTitle),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal
            )
            // When amountColor is null the price uses the theme's error color; otherwise the hex
            // string is converted through ComposeColorUtil.
            Text(
                text = item.priceDesc,
                color = item.amountColor?.let { ComposeColorUtil.colorFromHex(it) } ?: MaterialTheme.colorScheme.error,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )

        }
        // An unspecified tint leaves the vector's own colors untouched.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}


@Composable
fun AccessoryList(viewModel: AccessoryViewModel, onNext: (String) -> Unit) {
    // Recomposes whenever the result emits a new list.
    val dataList = viewModel.result.collectAsState().value
    if (!dataList.isNullOrEmpty()) {
        LazyColumn {
            items(dataList.size) { index ->
                val item = dataList[index]
                AccessoryItemView(item, onNext)
                // A divider follows every item, including the last one.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(), thickness = 0.5.dp,
                    color = Color.Unspecified
                )
            }
        }
    }
}
