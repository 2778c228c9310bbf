/*
 * Lays out a full-screen white container holding a Glide-loaded image, a close button in the
 * top-end corner and a bottom hint row that appears only while `showZoomHint` is true. The image,
 * its gesture handler and the close action all share the same mutable states and animatables, so
 * they work on one zoom and pan. The two `onSizeChanged` modifiers write `containerSize` and
 * `imageSize` on each layout. `zoomScale` and `panOffset` are then read back to transform the
 * image. Every dp and sp size is multiplied by `uiScale`, so the whole overlay grows or shrinks
 * with that factor.
 */
package com.zalrolix.fpa.composeview.aiposter

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpie.R
import kotlinx.coroutines.CoroutineScope

/**
 * Content of ZoomableImage: the zoomable image, a close button and an optional zoom hint.
 */
internal class ZoomableImageContent(
    private val containerSize: MutableState<IntSize>,
    private val coroutineScope: CoroutineScope,
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    private val offsetAnimatable: Animatable<Offset, AnimationVector2D>,
    private val imageUrl: String,
    private val onClose: () -> Unit,
    private val uiScale: Float,
    private val imageSize: MutableState<IntSize>,
    private val zoomScale: MutableFloatState,
    private val panOffset: MutableState<Offset>,
    private val showZoomHint: MutableState<Boolean>
) {
    /**
     * Making `invoke` an operator lets a holder of this object emit the content by calling it like
     * a composable function. The `OptIn` is needed because `GlideImage` is marked experimental.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke() {
        // The container's pixel size is stored in `containerSize` whenever layout changes it. That
        // value is handed to the pointer handler below.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .onSizeChanged { containerSize.value = it }
        ) {
            // Image with zoom and pan
            GlideImage(
                model = imageUrl,
                contentDescription = "Zoomable Image",
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxSize()
                    .onSizeChanged { imageSize.value = it }
                    .graphicsLayer {
                        // These state reads happen inside the `graphicsLayer` block, so a change
                        // to the scale or the pan is picked up by redrawing the layer without
                        // recomposing `GlideImage`. The layer transforms around its default centre
                        // origin, and the translation is in pixels. For example, a scale of 2 with
                        // a pan of (100, -50) draws the image at twice its size, shifted 100 px
                        // right and 50 px up. Layout size is not changed by the layer, so
                        // `imageSize` above stays the unscaled size.
                        scaleX = zoomScale.floatValue
                        scaleY = zoomScale.floatValue
                        translationX = panOffset.value.x
                        translationY = panOffset.value.y
                    }
                    .pointerInput(
                        Unit,
                        remember(coroutineScope, scaleAnimatable, offsetAnimatable) {
                            // `remember` keeps one handler instance across recompositions and
                            // builds a new one only when the scope or either animatable changes.
                            // The state holders are passed in but are not keys, so the handler
                            // keeps working on the same state objects.
                            ZoomableImagePointerHandler(
                                coroutineScope,
                                showZoomHint,
                                zoomScale,
                                containerSize,
                                panOffset,
                                scaleAnimatable,
                                offsetAnimatable,
                                imageSize
                            )
                        }
                    ),
                contentScale = ContentScale.Fit
            )

            // Close button: resets zoom and pan before closing
            IconButton(
                onClick = remember(coroutineScope, scaleAnimatable, offsetAnimatable, onClose) {
                    // The action is remembered against the scope, both animatables and `onClose`,
                    // so a new `onClose` lambda yields a new action. Because the action is a `()
                    // -> Unit`, it serves directly as `onClick`.
                    ResetZoomAction(
                        onClose,
                        coroutineScope,
                        scaleAnimatable,
                        offsetAnimatable,
                        zoomScale,
                        panOffset,
                        showZoomHint
                    )
                },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 40.dp * uiScale, end = 20.dp * uiScale)
                    .background(Color.Black.copy(alpha = 0.06f), CircleShape)
                    .size(36.dp * uiScale)
            ) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }

            // Zoom Hint with Auto-Fit Text and Gesture Image
            if (showZoomHint.value) {
                // The hint is only composed while `showZoomHint.value` is true, and reading that
                // value here recomposes the box when it flips. The row takes 60% of the width. The
                // text's weight gives it whatever is left after the 4 dp spacer and the 80 dp
                // image. Its font steps between 10 and 18 sp to fit in at most two lines. For
                // example, with `uiScale` 1.5 the image is 120 dp wide, the spacer is 6 dp, the
                // bottom padding is 45 dp and the font range is 15–27 sp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(0.6f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 30.dp * uiScale),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Text with Auto-Fit Font Size
                    Text(
                        text = stringResource(R.string.ai_zoom_hint),
                        modifier = Modifier.weight(1f),
                        color = FPAThemeConst.colors.hintTextColor,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        autoSize = TextAutoSize.StepBased(
                            minFontSize = 10.sp * uiScale,
                            maxFontSize = 18.sp * uiScale
                        )
                    )

                    // Space between text and image
                    Spacer(modifier = Modifier.width(4.dp * uiScale))

                    // Gesture Image
                    Image(
                        painter = painterResource(R.drawable.ic_ai_zoom_finger),
                        contentDescription = "",
                        modifier = Modifier.width(80.dp * uiScale),
                        contentScale = ContentScale.FillWidth
                    )
                }
            }
        }
    }
}
