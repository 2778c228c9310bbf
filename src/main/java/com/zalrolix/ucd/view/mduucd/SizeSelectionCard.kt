package com.zalrolix.ucd.view.mduucd

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One size of a size row: its title, its price under it and its quantity stepper, whose changes go
 * to onQuantityChanged (the caller passes the new quantity back in).
 */
@Composable
fun SizeSelectionCard(
    title: String,
    price: String,
    quantity: Int,
    modifier: Modifier = Modifier,
    onQuantityChanged: (Int) -> Unit
) {
    Column(modifier = modifier) {
        with(SizeSelectionCardContent(title, price, quantity, onQuantityChanged)) {
            Content()
        }
    }
}
