/*
 * Renders one option in one of three ways, chosen by `mode`. Mode 0 uses a ColorOptionView, mode 1
 * uses a 90×45dp image tile, and any other value uses a square tile filled with a hex colour.
 * Selection lives in the shared `selectedState` string. It is compared with an item's key in modes
 * 0 and 1 and with its colour otherwise. Because that state is read during composition, the item
 * recomposes whenever the selection changes.
 */
@file:Suppress("UNCHECKED_CAST")

package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.NoArgDispatchingLambda
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.border
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.model.ColorOption

/**
 * `items` and `onItemSelected` must match the mode. Modes 0 and 1 need OptionItem entries and a
 * one-argument function; any other mode needs ColorOption entries and a two-argument function. A
 * mismatch throws at the casts in invoke.
 */
class OptionItemsContent(
    private val items: List<Any>,
    private val onItemSelected: Function<*>,
    private val selectedState: MutableState<String>,
    private val mode: Int
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(scope: Any, index: Int) {
        when (mode) {
            0 -> {
                val onItemSelected = onItemSelected as Function1<*, *>
                val item = items[index] as OptionItem

                // This is recomputed on every composition, so the highlight follows selectedState
                // without being remembered.
                val selected = selectedState.value == item.key
                // Only onItemSelected is a key. The item is not captured: the option clicked marks
                // its key and hands it to the callback as its String argument.
                val onClickAction = remember(onItemSelected) {
                    { option: OptionItem -> OptionSelectAction(option, onItemSelected, selectedState, 0)() }
                }
                ColorOptionView(item.enable, selected, item, onClick = onClickAction)
            }
            1 -> {
                val onItemSelected = onItemSelected as Function1<*, *>
                // `index` must be within `items`, since it is used directly to index the list.
                val item = items[index] as OptionItem

                // The item is a key here, so each tile's action is rebuilt when the item at this
                // index changes.
                val onClickAction = remember(item, onItemSelected) {
                    OptionSelectAction(item, onItemSelected, selectedState, 1)
                }
                // Disabled styles are faded and cannot be picked
                Box(
                    modifier = Modifier
                        .alpha(if (item.enable) 1f else 0.2f)
                        .border(selectedState.value == item.key)
                        .clip(RoundedCornerShape(6.dp))
                        .size(90.dp, 45.dp)
                        .clickable(enabled = item.enable, onClick = onClickAction as () -> Unit),
                    contentAlignment = Alignment.Center
                ) {
                    // The image fills the 90×45dp tile and is given an empty content description.
                    GlideImage(
                        item.image, "", Modifier.fillMaxSize()
                    )
                }
            }
            else -> {
                val onItemSelected = onItemSelected as Function2<*, *, *>
                val item = items[index] as ColorOption

                // This gives a square tile with 6dp corners. The highlight is matched on the
                // colour string, so two options with the same colour are highlighted together.
                val modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(6.dp))
                    .border(selectedState.value == item.color)
                val onClickAction = remember(item, onItemSelected) {
                    NoArgDispatchingLambda(item, 17, onItemSelected, selectedState)
                }
                Surface(
                    modifier = modifier.clickable(onClick = onClickAction as () -> Unit),
                    color = Color.Transparent,
                ) {
                    // The tile shows the option's colour.
                    Box(Modifier.fillMaxSize().background(Color(ColorUtil.colorWithHexString(item.color))))
                }
            }
        }
    }
}
