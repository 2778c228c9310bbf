/*
 * Builds the first page of the reprint flow: apology and guidance text, the original shipping
 * address read from the view model, and three choices wired to caller callbacks. AddressButton is
 * the shared button used here and by NotReprintPage. AddressInfo pulls the address from
 * ReprintAddressViewModel.addressState and draws nothing until that value is non-null.
 */
package com.zalrolix.myorders.orderdetail.reprint.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpa.composeview.debounceClick
import com.zalrolix.fpie.R
import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressViewModel

/**
 * Full-width button whose height follows the device scale, so a scale of 1.5 gives 48 * 1.5 =
 * 72dp.
 */
@Composable
fun AddressButton(
    text: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Computed once for this composition slot; because remember has no key, a later change of
    // context does not recompute the scale.
    val screenScale = remember { ScreenUtil.getScreenScale(context) }
    // The caller's onClick is wrapped by debounceClick, and the listener it returns is what Button
    // invokes.
    val clickListener = debounceClick(onClick = { onClick() })
    Button(
        onClick = clickListener,
        modifier = Modifier
            .fillMaxWidth()
            .height((48 * screenScale).dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(id = R.color.btn_gray), // 设置按钮的底色
        ),
    ) {
        Text(text = text)
    }
}

@Composable
fun AddressInfo(viewModel: ReprintAddressViewModel) {
    // Returns before emitting anything while the address is null, so the parent column gets no
    // child here and no extra 22dp gap for it.
    val address = viewModel.addressState.value ?: return
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.original_shipping_address),
            modifier = Modifier.padding(bottom = 10.dp),
            color = colorResource(id = R.color.reprint_text_secondary_color),
            fontSize = 16.sp
        )
        // The full name is the first and last name joined by one space; the next line uses the
        // address's own toAddressString formatting.
        Text(
            text = "${address.firstName} ${address.lastName}", fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
        Text(text = address.toAddressString(), fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}


@Composable
fun ReprintOptionsPage(
    viewModel: ReprintAddressViewModel,
    onConfirmAddress: () -> Unit,
    onNewAddress: () -> Unit,
    goNext: () -> Unit,
) {
    val scrollState = rememberScrollState()
    // Same card layout as NotReprintPage: the outer 12dp padding is a margin outside the rounded
    // clip, and the inner padding insets the content inside the gray background.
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
        val textStyle = remember { TextStyle(fontSize = 16.sp, lineHeight = 22.sp) }
        Text(
            text = stringResource(id = R.string.sorry_for_delay),
            fontWeight = FontWeight.Medium,
            style = textStyle
        )
        Text(
            text = stringResource(id = R.string.lost_in_transit),
            style = textStyle
        )
        Text(
            text = stringResource(id = R.string.double_check_address),
            style = textStyle
        )
        // Indented 20dp on both sides so the divider does not reach the card edges.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        AddressInfo(viewModel)
        // Each of the three choices only invokes its callback; goNext is the one tied to declining
        // the reprint.
        AddressButton(
            stringResource(id = R.string.reprint_same_address),
            onConfirmAddress
        )
        AddressButton(
            stringResource(id = R.string.reprint_new_address),
            onNewAddress
        )
        AddressButton(
            stringResource(id = R.string.dont_want_reprint),
            goNext
        )
    }
}
