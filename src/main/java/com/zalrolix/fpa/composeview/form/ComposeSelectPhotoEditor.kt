/*
 * Renders one form row for picking a photo: a bordered, tappable strip shows the item's title, a
 * square thumbnail that Glide loads from imageUrl, and an arrow, and a tap anywhere on it calls
 * doAddPhoto. When the item has an info picture URL, a round ⓘ button beside the strip opens a
 * dialog showing that picture. Each editor remembers whether its own dialog is open, while a
 * file-level flag decides whether new editors start with it open.
 */
package com.zalrolix.fpa.composeview.form

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.microsoft.clarity.modifiers.clarityMask
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.Children

/**
 * Shared by every editor in the process and kept outside Compose state, so changing it causes no
 * recomposition; no code here sets it back to false.
 */
private var infoDialogShown = false

@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun ComposeSelectPhotoEditor(
    item: Children,
    imageUrl: String?,
    doAddPhoto: () -> Unit
) {
    Row (verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f gives the strip all the width left after the 40dp info button. Clickable comes
        // before border and padding, so the whole 45dp area, padding included, reacts to taps.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(45.dp)
                .clickable { doAddPhoto() }
                .border(BorderStroke(1.dp * 1.5f, Color.LightGray), RoundedCornerShape(6.dp))
                .padding(horizontal = FPAThemeConst.horizontalPadding, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text=item.addition.title,
                fontSize = 16.sp
            )
            // Takes up the free space so the thumbnail and arrow sit at the right end.
            Spacer(modifier = Modifier.weight(1f))
            // fillMaxHeight with aspectRatio 1f makes a square as tall as the 45dp strip, since
            // vertical padding is zero; clarityMask marks it for masking by Microsoft Clarity.
            GlideImage(
                model = imageUrl,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f)
                    .clarityMask()
            )
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = "",
                tint = colorResource(R.color.primary_color)
            )
        }

        // The info dialog opens by itself only the first time
        val state = remember { mutableStateOf(infoDialogShown == false && item.addition.infoPoUrl != null) }

        // The button and the automatic opening both need infoPoUrl, so without it no dialog can
        // appear.
        if( item.addition.infoPoUrl!=null ){

            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Opening by hand ignores infoDialogShown, so the dialog can be reopened
                        // any number of times.
                        state.value = true
                    },
                contentAlignment = Alignment.Center

            ){
                Text(
                    text = "ⓘ",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 18.sp
                )
            }

        }

        if (state.value ) {
            // This is set during composition, so within one pass the first editor that opens its
            // dialog sets the flag before later editors run their remember; with two editors that
            // have info pictures, only the first starts open.
            infoDialogShown = true
            // The dialog closes on a tap outside or on back through onDismissRequest, or on a tap
            // on the picture; both write the same state.
            BasicAlertDialog (
                onDismissRequest = { state.value = false },
                content = {
                    InfoDialogContent(item, state)
                },
                modifier = Modifier.background(Color.White)
            )
        }
    }
}

/** The item's info picture; a tap on it closes the dialog. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun InfoDialogContent(item: Children, state: MutableState<Boolean>) {
    GlideImage(
        model = item.addition.infoPoUrl,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().clickable { state.value = false }
    )
}
