/*
 * Draws one upgrade option card inside a caller's column: an optional cropped image, a row with a
 * round checkbox, a title and an HTML price, then an HTML subtitle. The card holds no state of its
 * own, since its checked flag comes in through the constructor. Tapping the checkbox writes the
 * option's upsellName into the view model's upsellState and sends a frame-options click event. The
 * checkbox's look changes only when the card is built again with a new checked value.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.FPATextStyle
import com.zalrolix.fpa.composeview.RoundCheckBox
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel
import com.zalrolix.tracklib.FrameOptionsScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager

/** Content composable for each upgrade option card. */
class UpsellCardContent(
    private val upsellItem: CommonUpsellItem,
    private val checked: Boolean,
    private val viewModel: FrameOptionsViewModel,
) {

    /**
     * The opt-in is required because GlideImage is marked as an experimental API.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            // Only the first image is used. A null or empty image list leaves the link null, and
            // the image is then skipped.
            val imageLink = upsellItem.images?.firstOrNull()?.link

            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Image
                if (!imageLink.isNullOrEmpty()) {
                    // An aspect ratio of 0.81 makes the height about 1.23 times the width, e.g.
                    // 300dp wide gives about 370dp tall, with the picture cropped to fill.
                    GlideImage(
                        model = imageLink,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(0.81f),
                        contentScale = ContentScale.Crop
                    )
                }

                // Content Row: Checkbox | Title | Price
                Row(
                    modifier = Modifier
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The click does not toggle the box locally. It selects this option in the
                    // view model, the same way as case 3 of CallbackDispatcher.
                    RoundCheckBox(checked, Modifier.size(24.dp)) {
                        viewModel.upsellState.value = upsellItem.upsellName
                        TrackEventManager.dispatch(FrameOptionsScreenClickedEvent())
                    }

                    // A weight of 1f gives the title all leftover width, which pushes the price to
                    // the row's end. A null title shows as empty text.
                    Text(
                        text = upsellItem.title ?: "",
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        color = MaterialTheme.colorScheme.primary
                    )

                    // The price is parsed as HTML. Its colour comes from the amountColor hex and
                    // falls back to the theme's error colour when amountColor is null.
                    Text(
                        text = AnnotatedString.fromHtml(upsellItem.priceDesc ?: ""),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = upsellItem.amountColor?.let { ComposeColorUtil.colorFromHex(it) } ?: MaterialTheme.colorScheme.error
                    )
                }

                // The subtitle's 10dp horizontal padding matches the row's padding, so its text
                // lines up with the checkbox edge above.
                Text(
                    text = AnnotatedString.fromHtml(upsellItem.subTitle ?: ""),
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                    style = FPATextStyle.subTitleStyle()
                )
            }
        }
    }
}
