/*
 * Shows a titled horizontal row of orientation tiles, each with a thumbnail and caption, and
 * reports the tapped tile's id and caption. OrientationSelector keeps the chosen id in remembered
 * state and hands that same MutableState to every OrientationSelectorItem. Each tile compares its
 * id with that state to pick its border. A tap updates the state first and then notifies the
 * caller.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package com.zalrolix.fpa.composeview

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.calculateScreenWidth
import com.zalrolix.fpa.helper.ComposeStringUtil

import unnamed.Orientation
import unnamed.OrientationValue

@Composable
fun OrientationSelector(
    orientation: Orientation,
    selected: Boolean = true,
    onOrientationChange: (String, String) -> Unit
) {
    val orientationItems = orientation.value
    // `invisible` is nullable, so only an explicit true hides the selector; null counts as
    // visible. A null or empty value list also renders nothing.
    if(orientation.invisible == true || orientationItems.isNullOrEmpty()){
        return
    }
    // Starts from defaultSelectedType and is remembered, so the tapped id survives recomposition.
    val desiredOrientationTypeId = remember { mutableStateOf(orientation.defaultSelectedType)}
    Column {
        Text(
            modifier = Modifier.padding(vertical = 12.dp),
            text = ComposeStringUtil.appendColon(orientation.title),
            fontSize = 15.sp
        )
        LazyRow(

            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ){
            // Every tile shares the one state object, so a tap re-highlights the whole row.
            items(orientationItems) { item ->
                OrientationSelectorItem(
                    item = item,
                    selectOrientation = desiredOrientationTypeId,
                    selected = selected,
                    onClick = {
                        desiredOrientationTypeId.value = it.id
                        onOrientationChange(it.id, it.caption)
                    }
                )
            }
        }
    }



}

/**
 * `selected` here does not mark this tile as chosen; it is passed as the enabled flag of the click
 * modifier.
 */
@Composable
fun OrientationSelectorItem(
    item: OrientationValue,
    selectOrientation: MutableState<String>,
    selected: Boolean = true,
    onClick: (OrientationValue) -> Unit
){
    // Four tiles share the screen width minus 60dp. A 420dp screen gives (420 − 60) / 4 = 90dp per
    // tile, and the 1.18 aspect ratio then makes each tile about 76dp tall.
    val itemWidth = (calculateScreenWidth() - 60.dp) / 4

    Column(
        modifier = Modifier
            .width(itemWidth)
            .aspectRatio(1.18f)
            .border(selectOrientation.value == item.id)
            .debounceClick(enabled = selected) {
                onClick(item)
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ){

        // Weights of 2 to 1 give the image two thirds of the tile height. An empty model is used
        // when the overlay or its thumb is null.
        GlideImage(
            model = item.thumbsOverlay?.thumb ?: "",
            contentDescription = null,
            modifier = Modifier
                .weight(2f)
                .padding(horizontal = 22.dp, vertical = 8.dp),
            contentScale = ContentScale.Fit
        )
        Text(
            modifier = Modifier.weight(1f),
            text = item.caption,
            fontSize = 12.sp
        )
    }

}
