/*
 * Renders a scrollable gray card with two messages and three full-width buttons, each forwarding
 * to one of the caller's callbacks. The buttons come from AddressButton in the same package, so
 * they share its debounced click handling and screen-scaled height, and the card layout matches
 * ReprintOptionsPage.
 */
package com.zalrolix.myorders.orderdetail.reprint.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressViewModel

/**
 * Holds no state of its own: every user action goes back to the caller through onChat, onWait or
 * onBack, so navigation stays with the parent.
 */
@Composable
fun NotReprintPage(
    viewModel: ReprintAddressViewModel,
    onChat: () -> Unit,
    onWait: () -> Unit,
    onBack: () -> Unit
) {
    val scrollState = rememberScrollState()
    // Modifier order matters here. The first 12dp padding sits outside the clip and becomes a
    // margin around the rounded card, while the last padding comes after the background and so
    // insets the content inside the gray area.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .padding(12.dp)
            .wrapContentHeight(Alignment.Top)
            .clip(RoundedCornerShape(6.dp))
            .background(colorResource(id = R.color.gray_colors_page_background_dark))
            .padding(horizontal = 14.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(22.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Remembered so the same style object is reused across recompositions instead of being
        // rebuilt each time.
        val textStyle = remember { TextStyle(fontSize = 16.sp, lineHeight = 22.sp) }
        Text(
            text = stringResource(id = R.string.wont_reprint),
            fontWeight = FontWeight.Medium,
            style = textStyle
        )
        Text(
            text = stringResource(id = R.string.continue_waiting_for_delivery),
            style = textStyle
        )
        AddressButton(
            text = stringResource(id = R.string.start_a_chat),
            onChat
        )
        AddressButton(
            text = stringResource(id = R.string.wait_some_more),
            onWait
        )
        AddressButton(
            text = stringResource(id = R.string.back_to_reprint),
            onBack
        )
    }
}
