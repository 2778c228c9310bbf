/*
 * Shows the preview of a manifest key's overlay inside a full-width box. A LaunchedEffect keyed on
 * the manifest key puts a new preview into remembered state. That change recomposes the box and
 * embeds the new preview's view. The update block then clears the loading state and registers a
 * callback that writes the render result into the passed response in place. Last, it starts
 * rendering the zip for the key.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.zalrolix.ucd.fragment.view.overlay.OverlayInfoCarouselPreview
import com.zalrolix.ucd.fragment.view.overlay.OverlayPreviewData
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

@Composable
fun WrappingPaperPreviewContent(
    key: String?, response: B2BUucdShopProductResponse
) {
    Box(Modifier.fillMaxWidth()) {
        if (key != null) {
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()

            // Starts null, so nothing is embedded until the effect's first run for this key has
            // built a preview.
            var overlayPreview by remember {
                mutableStateOf<OverlayInfoCarouselPreview?>(null)
            }

            // A new preview is built whenever the manifest key changes; a null key shows nothing.
            LaunchedEffect(key) {
                overlayPreview = OverlayInfoCarouselPreview(
                    context = context,
                    coroutineScope = coroutineScope
                )
            }

            // Keying on the preview instance makes a new preview get a new AndroidView whose
            // factory runs again. AndroidView calls its factory only once, so without the key the
            // old preview's view would stay embedded.
            overlayPreview?.let { preview ->
                androidx.compose.runtime.key(preview) {
                AndroidView(
                    factory = {
                        preview.getOverlayPreviewView(
                            androidx.lifecycle.Lifecycle.State.STARTED
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = {
                        preview.setLoadingProgress(false)
                        preview.setPreviewResultCallback { result ->
                            if (response.productDesigns.isEmpty()
                            ) return@setPreviewResultCallback
                            // The result is written into the first design of the passed response,
                            // and an empty design list is left untouched.
                            response.productDesigns[0].designDataUrl =
                                result.imageUrl
                            response.productDesigns[0].designUrl = result.zipUrl
                        }
                        preview.renderPreviewZip(OverlayPreviewData(manifestKey = key))
                    }
                )
                }
            }
        }
    }
}
