/*
 * Builds overlay previews in one of two modes, chosen by which constructor was used. Kind 0 is a
 * view factory: it creates a clipping container sized from an IntSize held in state and fills it
 * from the carousel fragment's overlay sample view. Kind 1 takes a forceRebuild flag, picks the
 * overlay for the device type from a product response, and adds it to the WrappingPaperPreview
 * held in state, scaled to the screen width.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.launch

class OverlayPreviewFunction(private val kind: Int, private val context: Context, private val state: MutableState<*>, private val source: Any?, private val info: Any) : Function1<Any?, Any?> {

    /**
     * Kind 0 expects state to hold an IntSize; kind 1 (next constructor) expects it to hold a
     * WrappingPaperPreview or null.
     */
    constructor(fragment: MDCarouselFragment, info: OverlayInfo, context: Context, state: MutableState<*>) : this(kind = 0, context, state, source = fragment, info = info)
    constructor(response: B2BUucdShopProductResponse?, context: Context, text: String, state: MutableState<*>) : this(kind = 1, context, state, source = response, info = text)

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = source as MDCarouselFragment
                val overlay = info as OverlayInfo
                val context = value as Context

                val tag = MDCarouselFragment.TAG
                val size = state.value as IntSize

                val w = size.width
                val h = size.height


                // The container is built from the Context given to the constructor, not from the
                // Context passed to invoke.
                val wrappingContainer = FrameLayout(this.context).apply {
                    layoutParams = FrameLayout.LayoutParams(w, h)
                    // Children are clipped to the w by h bounds, so an overlay sample larger than
                    // the measured size is cut off.
                    clipChildren = true
                    clipToOutline = true
                }


                // The sample view is added inside a coroutine on the fragment's lifecycleScope, so
                // the container may be returned before it holds the view; if the lifecycle ends
                // first, the view is never added.
                fragment.lifecycleScope.launch {
                    wrappingContainer.addView(fragment.getOverlaySampleView(wrappingContainer.context, overlay, w, h))
                }

                return wrappingContainer
            }

            else -> {
                val response = source as B2BUucdShopProductResponse?
                val text = info as String
                val forceRebuild = value as Boolean
                val device = DeviceExtUtil.getDevice()
                // Tablets use overlayInfoPad when it exists; every other device, or a tablet with
                // no pad overlay, falls back to overlayInfo. A null response means no overlay.
                val overlayInfo: OverlayInfo? = if (response != null) {
                    val baseOverlay = response.overlayInfoPad
                    val adjustedOverlay = if (device == DeviceExtUtil.Device.PAD) {
                        baseOverlay
                    } else {
                        null
                    }
                    adjustedOverlay ?: response.overlayInfo
                } else {
                    null
                }

                // Without an overlay, nothing is added or cleared.
                overlayInfo?.let { overlay ->
                    var screenWidth = DeviceUtil.getScreenWidth(context)

                    if (DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
                        // Folded devices use a fixed 500dp width instead of the full screen width.
                        screenWidth = DeviceUtil.dp2px(500f)
                    }
                    // Keeps the overlay's aspect ratio. For example, a screen width of 1080 and an
                    // overlay of 300 by 200 give 1080 * 200 / 300 = 720.
                    val screenHeight = screenWidth * overlay.height / overlay.width
                    // Existing preview views are removed first only when forceRebuild is true; a
                    // null preview in state skips both the clearing and the add.
                    if (forceRebuild) {
                        (state.value as WrappingPaperPreview?)?.removeAllViews()
                    }

                    (state.value as WrappingPaperPreview?)?.addOverlayView(screenWidth, screenHeight, text, overlay)
                }
            }
        }
        return Unit
    }
}
