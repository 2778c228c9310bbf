/*
 * Renders the menu's emoji items as a wrapping grid of tinted images, highlighting the one the
 * view model reports as selected. MenuEmojiContent reads the view model's items and lays out one
 * EmojiItem per entry. Each EmojiItem compares its id with viewModel.selectedItem to pick its
 * border colour and whether it reacts to taps. Taps go back to the caller together with the tapped
 * item.
 */
package com.zalrolix.screens.mydeals.upsell.menu.emojimenu

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun EmojiItem(
    item: MenuEmojiItem,
    viewModel: MenuEmojiViewModel,
    onClickItem: () -> Unit
) {
    // Selection is matched by id, so a null selected value leaves every item unselected.
    val selected = viewModel.selectedItem.value?.id == item.id
    GlideImage(
        item.image,
        "",
        // The selected item gets a highlighted border and can't be clicked again
        Modifier.size(48.dp).border(
            2.dp,
            colorResource(R.color.clrBottomTabMenuSelectedColor).takeIf { selected } ?: Color.Transparent,
            RoundedCornerShape(8.dp)
        )
            .padding(4.dp)
            .debounceClick(enabled = !selected, onClick = onClickItem),
        colorFilter = ColorFilter.tint(Color.White)
    )
}

@Composable
fun MenuEmojiContent(
    viewModel: MenuEmojiViewModel?,
    onClickItem: (MenuEmojiItem) -> Unit
) {
    // A null view model renders nothing, not even the empty FlowRow.
    viewModel ?: return
    val visibleItems = viewModel.items
    FlowRow(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        visibleItems.forEach {
            // The item from forEach is captured here, so each tap reports its own item.
            EmojiItem(it, viewModel) {
                onClickItem(it)
            }
        }
    }
}
