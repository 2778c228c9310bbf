/*
 * Shows the upselling slider content in a white Material3 basic dialog with 10.dp rounded corners,
 * and opts in here because BasicAlertDialog is experimental. A dismiss request from the dialog and
 * the content's own close callback both call onDismiss, so the caller has to stop showing the
 * dialog in either case.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.zalrolix.fpa.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.zalrolix.fpa.model.ShoppingCartUpselling

@Composable
fun UpsellSliderDialog(
    upsellingDialog: ShoppingCartUpselling,
    onDismiss: () -> Unit,
) {

    val properties = DialogProperties()
    val shape = RoundedCornerShape(10.dp)

    // Clipping comes before background so the white fill keeps the rounded corners.
    val modifier = Modifier
        .clip(shape)
        .background(Color.White)

    BasicAlertDialog(
        onDismissRequest = { onDismiss() },
        properties = properties,
        modifier = modifier
    ) {
        UpsellSliderContent(shoppingCartUpselling = upsellingDialog) {
            onDismiss()
        }
    }
}
