/*
 * Stacks one view per overlay slot under an overlay image, then reports when every slot has
 * rendered. addOverlayView resets slotCount and currentSlotIndex before adding the slots. Each
 * slot's callback increments the index, and onRenderCompleted fires once the index reaches the
 * count. onRenderCompleted must therefore be set before addOverlayView is called, since upsell
 * slots complete while they are still being constructed.
 */
package com.zalrolix.ucd.fragment.view.overlay

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.model.categorys.OverlaySlotInfo
import com.zalrolix.views.pcuview.DistortFrameLayout
import kotlinx.coroutines.CoroutineScope

class WrappingPaperPreview(
    context: Context,
    val type: WrappingPaperType,
    val coroutineScope: CoroutineScope
) : DistortFrameLayout(context, null, 0) {
    var onOverlayViewClicked: (() -> Unit)? = null
    @JvmField var onRenderCompleted: (() -> Unit)? = null
    /**
     * slotCount and currentSlotIndex form a shared counter. Calling addSlotPreviews directly does
     * not reset it.
     */
    @JvmField var slotCount = 0
    @JvmField var currentSlotIndex = 0
    fun addSlotPreviews(
        itemId: String,
        list: List<OverlaySlotInfo>,
        overlayWidth: Int,
        overlayHeight: Int,
        defaultRepeatX: Double,
        defaultRepeatY: Double,
    ) {
        list.forEach { previewInfo ->
            val repeatX = previewInfo.repeatTimesX ?: defaultRepeatX
            val repeatY = previewInfo.repeatTimesY ?: defaultRepeatY
            addView(
                OverlayInfoSlotPreview(
                    context, type, itemId, previewInfo, coroutineScope,
                    overlayWidth, overlayHeight, {
                        // report completion once every slot has rendered
                        currentSlotIndex++
                        if (currentSlotIndex >= slotCount) {
                            onRenderCompleted?.invoke()
                        }
                    }, repeatX, repeatY
                )
            )

        }
    }

    fun addOverlayView(width: Int, height: Int, itemId: String?, info: OverlayInfo?) {
        if (itemId == null || info == null) return
        // The slots come back reversed, and later children draw on top, so the first slot in the
        // data ends up topmost.
        val list = info.getOverlaySlots()
        if (list.isNotEmpty()) {
            slotCount = list.size
            currentSlotIndex = 0
            // The values 2.1 and 2.9 are the fallbacks used when the overlay gives no repeat
            // counts.
            addSlotPreviews(itemId, list, width, height, info.repeatTimesX ?: 2.1, info.repeatTimesY ?: 2.9)
        } else {
            // With no slots, no slot callback will ever arrive, so completion is reported
            // immediately; the following call adds nothing.
            onRenderCompleted?.invoke()
            addSlotPreviews(itemId, list, width, height, info.repeatTimesX ?: 2.1, info.repeatTimesY ?: 2.9)
        }
        val overlayView = ImageView(context)
        overlayView.scaleType = ImageView.ScaleType.FIT_CENTER
        overlayView.tag = "overlay_view"
        overlayView.layoutParams = FrameLayout.LayoutParams(width, height)
        Glide.with(context).load(info.getOverlayUrl())
            .apply(RequestOptions().fitCenter())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(object : CustomTarget<Drawable>() {

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    overlayView.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        // The overlay is added after all the slots, so it draws above them and receives taps
        // first.
        super.addView(overlayView)

        overlayView.setOnClickListener {
            onOverlayViewClicked?.invoke()
        }
    }

}
