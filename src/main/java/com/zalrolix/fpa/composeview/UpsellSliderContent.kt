/*
 * Builds a shopping-cart upsell card: a pager of slider pictures, then a bold title with a green
 * price description at its end, a subtitle below, and a close icon laid over the top-end corner.
 * The class keeps the upselling data and a close callback, and callers draw it by invoking the
 * instance inside a composition. Every text field is parsed from HTML, and a null link detail or
 * field becomes an empty string rather than failing.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpie.R

/**
 * Holds the data to show and the callback that runs when the close icon is tapped.
 */
class UpsellSliderContent(
    private val shoppingCartUpselling: ShoppingCartUpselling,
    private val onClose: () -> Unit
) {
    /**
     * As an operator, this lets a caller write UpsellSliderContent(data, onClose)() inside a
     * composable.
     */
    @Composable
    operator fun invoke() {
        val linkDetail = shoppingCartUpselling.linkDetail
        // Becomes zero when the link detail or its slider list is null, so the pager gets no
        // pages; a slider list of 3 gives 3 pages.
        val count = linkDetail?.slider?.count() ?: 0

        // The Box stacks its children, so the close icon declared after the Column is drawn on top
        // of the pager.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Pages are indexed 0 until count, and getOrNull hands a null model to the image
                // instead of throwing if an index is out of range.
                ComposePager(
                    pageCount = count,
                    modifier = Modifier
                ) { page ->
                    // Each page shows its slider picture.
                    TopCropImage(model = linkDetail?.slider?.getOrNull(page)?.link, modifier = Modifier)
                }
                // The horizontal padding constant is reused here as a vertical gap.
                Spacer(modifier = Modifier.height(FPAThemeConst.horizontalPadding))

                Row(
                    modifier = Modifier
                        .padding(horizontal = FPAThemeConst.horizontalPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives the title all width left after the price, so a long title
                    // wraps while the price stays whole at the end.
                    Text(
                        text = AnnotatedString.Companion.fromHtml(linkDetail?.title ?: ""),
                        modifier = Modifier
                            .weight(1f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Companion.Bold,
                        color = MaterialTheme.colorScheme.onSurface,
                    )

                    Text(
                        text = AnnotatedString.Companion.fromHtml(linkDetail?.priceDesc ?: ""),
                        color = Color.Green,
                        fontWeight = FontWeight.Companion.Bold,
                        textAlign = TextAlign.Companion.End
                    )
                }

                Text(
                    text = AnnotatedString.Companion.fromHtml(linkDetail?.subTitle ?: ""),
                    modifier = Modifier
                        .padding(horizontal = FPAThemeConst.horizontalPadding)
                )
                Spacer(modifier = Modifier.height(FPAThemeConst.horizontalPadding))
            }

            // Close button pinned to the top-end corner of the dialog
            Box(
                modifier = Modifier.Companion
                    .padding(top = 4.dp, end = 4.dp)
                    .align(Alignment.Companion.TopEnd)
            ) {
                // The modifier order matters: size fixes a 25dp touch target, clickable covers all
                // of it, and the later 2dp padding shrinks the drawn icon to 21dp.
                Icon(
                    modifier = Modifier
                        .size(25.dp)
                        .clickable { onClose() }
                        .padding(2.dp),
                    painter = painterResource(R.drawable.ic_close_dialog),
                    contentDescription = "Close"
                )
            }
        }
    }
}
