/*
 * Wraps a bottom-of-screen composable in an object that can be passed wherever a `@Composable ()
 * -> Unit` is expected. The constructor used fixes the mode once, and `invoke()` reads that mode
 * and the stored fields to draw either a centered button or a full-width tappable image.
 */
package com.zalrolix.fpa.composeview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R

class BottomButtonLambda : @Composable () -> Unit {
    // 0: bottom button content, 1: clickable banner image content
    val mode: Int
    val text: String?
    val enabled: Boolean
    val onClick: () -> Unit

    constructor(text: String?, enabled: Boolean, onClick: () -> Unit) {
        mode = 0
        this.text = text
        this.enabled = enabled
        this.onClick = onClick
    }

    /**
     * Takes the same parameter types as the first constructor but in reverse order, and only this
     * ordering selects mode 1, so swapping the argument order changes what gets drawn.
     */
    constructor(onClick: () -> Unit, enabled: Boolean, text: String?) {
        mode = 1
        this.onClick = onClick
        this.enabled = enabled
        this.text = text
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    override fun invoke() {
        // Any mode other than 0 falls through to the image branch.
        when (mode) {
            0 -> Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null text falls back to the continue string resource.
                val text = text ?: stringResource(R.string.txt_continue)
                CommonButton(text, enabled = enabled, onClick = onClick)
            }
            else -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .debounceClick(onClick = onClick)
                    .padding(horizontal = if (enabled) 140.dp else 34.dp)
            ) {
                // In this branch text is the image model Glide loads, not a label, and enabled
                // never blocks the click: it only picks the Box's side padding, 140.dp when true
                // and 34.dp when false.
                GlideImage(
                    model = text,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}
