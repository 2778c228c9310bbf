/*
 * Composes one slot's body from two untyped arguments, using the id fixed at construction to
 * choose which argument to read. The id 0 path reads only the second argument and the other path
 * reads only the first. Callers may therefore put anything non-null in the unused position.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem

// id 0 shows the label of the current loading stage; any other id shows a style thumbnail
@OptIn(ExperimentalGlideComposeApi::class)
class SwitchableContentLambda(private val id: Int) {
    /**
     * Both parameters are non-null Any; passing the wrong type for the branch throws
     * ClassCastException at its cast.
     */
    @Composable
    operator fun invoke(first: Any, second: Any) {
        when (id) {
            0 -> {
                // The stage's stringRes selects the text, drawn in onSurface at 70% alpha and
                // centred.
                val stage = second as LoadingStage
                Text(
                    text = stringResource(stage.stringRes),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Light,
                    textAlign = TextAlign.Center,
                )
            }
            else -> {
                val item = first as MenuStyleItem
                // Glide loads the item's thumbnail and crops it to fill the full available width.
                GlideImage(
                    model = item.thumbnail,
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
