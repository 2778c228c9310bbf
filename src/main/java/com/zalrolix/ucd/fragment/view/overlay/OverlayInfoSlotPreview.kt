/*
 * Builds one slot of an overlay preview from fractional slot geometry multiplied by the overlay's
 * pixel size. The slot can optionally carry distortion margins and a clipped shape. It shows
 * either an upsell image or a cached rendered preview, then calls onRenderCompleted. If the
 * overlay width or height is not positive, nothing is built, nothing is loaded and the callback
 * never fires. When margins are present, the content goes into an inner layout; otherwise it is
 * loaded into the slot itself.
 */
package com.zalrolix.ucd.fragment.view.overlay

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Size
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.manager.UCDDesignViewBitmapCache
import com.zalrolix.ucd.model.categorys.OverlaySlotInfo
import com.zalrolix.views.pcuview.DistortFrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlin.math.ceil
import kotlin.math.floor

class OverlayInfoSlotPreview(
    context: Context, val type: WrappingPaperType,
    val itemId : String, val previewInfo : OverlaySlotInfo,
    val coroutineScope: CoroutineScope,
    val overlayWidth: Int, val overlayHeight: Int,
    val onRenderCompleted : (() -> Unit)?,
    val repeatTimesX : Double,
    val repeatTimesY : Double,
) : DistortFrameLayout(context, null, 0) {
    companion object

    /**
     * The size is rounded up, so fractional results never shrink the slot. For example, w 0.25
     * with overlayWidth 1000 gives 250.
     */
    private val slotWidth = ceil(previewInfo.w * overlayWidth).toInt()
    private val slotHeight = ceil(previewInfo.h * overlayHeight).toInt()
    /**
     * The longer side is used for a square load size, so a 250x400 slot requests 400x400 images.
     */
    private val maxSize = Math.max(slotWidth, slotHeight)
    /**
     * When no rotation is given it defaults to 90. This property shadows View.rotation, which is
     * why the inner apply block qualifies it with this@OverlayInfoSlotPreview.
     */
    private val rotation: Int = previewInfo.rotate ?: 90
    init {
        if (overlayWidth > 0 && overlayHeight > 0) {
            if (previewInfo.margins?.isNotEmpty() == true) {
                // even indices are horizontal ratios, odd indices vertical ones
                dstMargins = previewInfo.margins?.mapIndexed { index, f ->
                    ((overlayWidth.takeIf { index % 2 == 0 } ?: overlayHeight) * f).toFloat()
                }?.toFloatArray()
                val rectF = RectF(0f, 0f, slotWidth.toFloat(), slotHeight.toFloat())
                previewInfo.shapeUrl?.takeIf { it.isNotEmpty() }?.let {
                    val deviceType: DeviceUtil.DeviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())
                    val preCutPaper = Path().apply {
                        addRect(
                            0f, 0f, slotWidth.toFloat(), slotHeight.toFloat(),
                            Path.Direction.CW
                        )
                    }
                    // The corner path is a triangle at the bottom-right. For device ordinal 0 and
                    // a 200x100 slot, its points are (200,100), (120,100) and (200,80.2).
                    val corner = Path().apply {
                        // the first device type uses a smaller corner cut
                        val clipOffsetX = slotWidth.toFloat() * when (deviceType.ordinal) {
                            0 -> 0.400f
                            else -> 0.443f
                        }
                        val clipOffsetY = slotHeight.toFloat() * when (deviceType.ordinal) {
                            0 -> 0.198f
                            else -> 0.2183f
                        }
                        moveTo(slotWidth.toFloat(), slotHeight.toFloat())
                        lineTo(slotWidth.toFloat() - clipOffsetX, slotHeight.toFloat())
                        lineTo(
                            slotWidth.toFloat(),
                            slotHeight.toFloat() - clipOffsetY
                        )
                        close()
                    }
                    // DIFFERENCE subtracts that triangle from the full rectangle, leaving the slot
                    // with its bottom-right corner cut away. Only whether shapeUrl is non-empty
                    // matters; the URL itself is never loaded.
                    preCutPaper.op(corner, Path.Op.DIFFERENCE)
                    clipPath = preCutPaper
                }
                srcRect = rectF
                // The inner layout is tagged and drawn on a software layer whose paint has
                // anti-aliasing and bitmap filtering turned on.
                DistortFrameLayout(context).apply {
                    tag = "loadUUCDPreview"
                    setLayerType(LAYER_TYPE_SOFTWARE, Paint().apply {
                        isAntiAlias = true
                        isFilterBitmap = true
                    })
                    // A non-empty upsell URL takes precedence over the rendered preview. This
                    // branch requests the preview with repeat set to true, while the branch
                    // without margins passes false.
                    previewInfo.upsellUrl?.takeIf { it.isNotEmpty() }?.let {
                        loadUpsellPreview(it, Size(maxSize, maxSize), this)
                    } ?: run {
                        loadPreview(itemId, true, Size(maxSize, maxSize), slotWidth, slotHeight, this@OverlayInfoSlotPreview.rotation, this)
                    }
                    this@OverlayInfoSlotPreview.addView(this, FrameLayout.LayoutParams(slotWidth, slotHeight))
                }
            } else {
                previewInfo.upsellUrl?.takeIf { it.isNotEmpty() }?.let {
                    loadUpsellPreview(it, Size(maxSize, maxSize), this)
                } ?: run {
                    loadPreview(itemId, false, Size(maxSize, maxSize), slotWidth, slotHeight, rotation, this)
                }
            }
            // Margins are rounded down, so x 0.1 on a 1000-wide overlay places the slot 100 px
            // from the left.
            layoutParams = FrameLayout.LayoutParams(slotWidth, slotHeight).apply {
                leftMargin = floor(previewInfo.x * overlayWidth).toInt()
                topMargin = floor(previewInfo.y * overlayHeight).toInt()
            }
        }

    }


    /**
     * onRenderCompleted fires as soon as the Glide request is queued, not when the image actually
     * arrives.
     */
    fun loadUpsellPreview(
        upsellUrl: String,
        size: Size,
        layout: DistortFrameLayout
    ) {
        val upsellPreview = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = FrameLayout.LayoutParams(size.getWidth(), size.getHeight())
        }
        // The request is decoded at the square size and fitted inside it.
        Glide.with(upsellPreview).load(upsellUrl)
            .override(size.getWidth(), size.getHeight())
            .fitCenter()
            .into(upsellPreview)
        layout.addView(upsellPreview)
        onRenderCompleted?.invoke()
    }

    /**
     * A spinner placeholder is added first and replaced when the cached bitmap callback runs. The
     * completion callback runs even if the bitmap is null; in that case the spinner is removed and
     * no image is shown.
     */
    fun loadPreview(
        itemId : String,  repeat: Boolean, size: Size,
        slotWidth: Int, slotHeight: Int, rotation: Int,
        layout: DistortFrameLayout) {
        val slotPreview = ImageView(context).apply {
            val imageView = this
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = FrameLayout.LayoutParams(size.getWidth(), size.getHeight()).also {
                    it.gravity = Gravity.CENTER
            }
            val loadingIcon = AnimatedVectorDrawableCompat.create(imageView.getContext(),
                R.drawable.vector_loading_spinner_small)
            imageView.setImageDrawable(loadingIcon)
            imageView.setBackgroundResource(android.R.color.transparent)
            loadingIcon?.start()
        }
        layout.addView(slotPreview)
        UCDDesignViewBitmapCache.loadUCDPreviewAsBitmap(this@OverlayInfoSlotPreview.context,
            itemId, repeat,
            size) { bitmap ->
            // replace the loading spinner with the rendered preview
            layout.removeView(slotPreview)
            bitmap?.let {
                val renderedPreview = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    layoutParams = FrameLayout.LayoutParams(size.getWidth(), size.getHeight()).also { params ->
                        params.gravity = Gravity.CENTER
                    }
                    // Rotation is applied only to the rendered bitmap view, not to the spinner or
                    // the slot.
                    this.rotation = rotation.toFloat()
                    setImageBitmap(it)
                }
                layout.addView(renderedPreview)
            }
            onRenderCompleted?.invoke()
        }
    }
}
