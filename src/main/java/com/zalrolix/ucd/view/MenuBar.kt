/*
 * Draws a full-width padded row with one menu item per entry of the state's leftMenuBar, and each
 * item gets an equal weight share of the row. A tap builds a MenuBarActionHandler from the tapped
 * item and all four optional callbacks, then invokes it, so deciding which callback runs is left
 * to that handler.
 */
package com.zalrolix.ucd.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.ucd.model.MenuBarItem
import com.zalrolix.ucd.model.MenuBarUIState

@Composable
fun MenuBar(
    modifier: Modifier = Modifier, menuBarUIState: MenuBarUIState,
    onUndo: (() -> Unit)? = null, onRedo: (() -> Unit)? = null,
    onAddText: (() -> Unit)? = null, onAddLogo: (() -> Unit)? = null
) {
    Row(modifier = modifier
        .padding(horizontal = 16.dp, vertical = 8.dp)
        .fillMaxWidth()) {
        menuBarUIState.leftMenuBar.forEach { item ->
            MenuItem(
                modifier = Modifier.weight(1f),
                menuBarItem = item,
                onClick = { MenuBarActionHandler(
                    item, onUndo, onRedo, onAddText, onAddLogo
                ).invoke() }
            )
        }
    }
}

@Composable
fun MenuItem(modifier: Modifier = Modifier, menuBarItem: MenuBarItem, onClick: (()->Unit)? = null) {
    // Disabled items stay visible but are drawn at half opacity.
    val m =  if (menuBarItem.isEnabled) modifier else modifier.alpha(0.5f)
    // The same isEnabled flag turns off the click, so a dimmed item never reaches onClick, and
    // taps on enabled items pass through throttleFirst.
    Column(
        modifier = m.clickable(enabled = menuBarItem.isEnabled) { onClick.throttleFirst() }.width(100.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No content description is given because the title text below labels the icon.
        GlideImage(model = menuBarItem.icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Text(text = menuBarItem.title, fontSize = 12.sp)
    }
}
