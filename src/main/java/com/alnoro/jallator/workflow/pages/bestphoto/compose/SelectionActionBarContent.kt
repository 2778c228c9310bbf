/*
 * Lays out a full-width bar with the cover and selection text at the start and a continue button
 * at the end. The bar reads all three constructor values on each invocation. The album list feeds
 * the cover, the colour tints only the button text, and the click callback goes straight to the
 * button. The caller therefore decides what continuing does and which albums are shown.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * Bottom bar for an album selection: album cover and label on the left, a white button with text in
 * buttonColor on the right.
 */
class SelectionActionBarContent(
    private val buttonColor: Color,
    private val onButtonClick: () -> Unit,
    private val selectedAlbums: List<SmartAlbum>,
) {
    @Composable
    operator fun invoke() {
        // With SpaceBetween and two children, the cover group sits at the left edge and the button
        // at the right edge. The spare width goes between them, inside the 20dp horizontal
        // padding.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cover of the selected photos next to the selection label
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The list is handed over unchanged; this class does no filtering or empty check
                // of its own.
                SelectedAlbumCover(selectedAlbums)
                // The label is a fixed resource, so it does not change with how many albums are
                // selected.
                Text(
                    text = stringResource(R.string.best_photo_ai_memory_album_selected_photos),
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The container is always white, so buttonColor tints only the label. The height is
            // fixed at 52dp, and elevation rises from 2dp to 6dp while pressed.
            Button(
                onClick = onButtonClick,
                modifier = Modifier.height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = buttonColor,
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 2.dp,
                    pressedElevation = 6.dp,
                ),
            ) {
                // The button text is the same fixed resource whatever the selection.
                Text(text = stringResource(R.string.TXT_CONTINUE), fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
