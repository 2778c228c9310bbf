/*
 * Builds cart preview views from inputs held as untyped fields that each kind casts back. Kinds 0
 * and 1 load a 400x400 image, optionally desaturated, into an image view wrapped in a
 * DistortFrameLayout; it is placed from a GiftBoxInfo.Point scaled to the target's width, and the
 * target's height is set from the same point. The carousel kind clears a RelativeLayout and fills
 * it with a WrappingPaperPreview overlay or a Glide-loaded sample image. The first constructor
 * lets the caller pick the kind, while the second always uses kind 2 and reuses grayscale for a
 * style value. Because run() changes Android views, it must run on the UI thread, and the target's
 * width reads 0 until the target has been laid out.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.RectF
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleCoroutineScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.base.GiftBoxInfo
import com.zalrolix.ucd.fragment.adapter.MDCarouselAdapter
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperPreview
import com.zalrolix.ucd.fragment.view.overlay.WrappingPaperType
import com.zalrolix.ucd.model.categorys.ProductInfo
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.pcuview.DistortFrameLayout

import java.io.Serializable

import kotlin.jvm.internal.Ref

import unnamed.AICardActionCallback

// Kinds 0 and 1 place a distorted photo inside a gift box preview; any other kind fills a carousel cell.
class CartPreviewTask : Runnable {
    /**
     * Selects the branch in run(); any value other than 0 or 1 takes the carousel branch.
     */
    val kind: Int
    /**
     * context, source, target and payload are stored as Any and cast in run(). A value whose type
     * does not match the kind throws ClassCastException when the task runs, not when it is built.
     */
    val context: Any
    val source: Any
    val target: Any
    val payload: Any
    /**
     * In kinds 0 and 1, the value 1 turns the image gray. In the carousel kind, it holds the style
     * argument and is passed on to AICardActionCallback.
     */
    val grayscale: Int

    /**
     * Used for kinds 0 and 1. Kind 0 expects payload to be a Ref.ObjectRef holding a
     * GiftBoxInfo.Point, and kind 1 expects the Point itself.
     */
    constructor(context: Context, grayscale: Int, source: String, target: FrameLayout, payload: Serializable, kind: Int) {
        this.kind = kind
        this.context = context
        this.grayscale = grayscale
        this.source = source
        this.target = target
        this.payload = payload
    }

    /**
     * The layout goes into context, the product into source, the adapter into target and the view
     * holder into payload, matching the casts in run()'s carousel branch.
     */
    constructor(layout: RelativeLayout, product: ProductInfo, carouselAdapter: MDCarouselAdapter, view: QuickViewHolder, style: Int) {
        kind = 2
        context = layout
        source = product
        target = carouselAdapter
        payload = view
        grayscale = style
    }

    override fun run() {
        when (kind) {
            0 -> {
                val context = context as Context
                val source = source as String
                val target = target as FrameLayout
                // The box's element is read only later, when the Point is scaled.
                val `object` = payload as Ref.ObjectRef<*>
                val imageTask = AppCompatImageView(context, null)
                if (grayscale == 1) {
                    // A saturation of 0 maps every color to its luminance, giving a gray image;
                    // any grayscale value other than 1 keeps the loaded colors.
                    val saturation = ColorMatrix()
                    saturation.setSaturation(0f)
                    val filter = ColorMatrixColorFilter(saturation)
                    imageTask.setColorFilter(filter)
                }
                ClarityUtil.maskViewClarity(imageTask)
                imageTask.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // The completion callback ignores its arguments, so a failed load is not reported
                // here.
                MDResourceHelper.getInstance().loadImageForDensity(source, FPImageSize(400, 400), imageTask, -1) { _, _, _ -> }
                // Scaling by the target's width maps the point box into this target's pixels; the
                // left, top, rect size and height below all come from the scaled result.
                val scaledPoints = (`object`.element as GiftBoxInfo.Point).getScaledPoints(target.getWidth().toFloat())
                val rectWidth: Int = scaledPoints.getRectWidth()
                val rectHeight: Int = scaledPoints.getRectHeight()
                val imageRect = RectF(0.0f, 0.0f, rectWidth.toFloat(), rectHeight.toFloat())
                val frameLayout = DistortFrameLayout(context)
                frameLayout.dstMargins = scaledPoints.getMarginArray()
                frameLayout.srcRect = imageRect
                frameLayout.addView(imageTask)
                val params = FrameLayout.LayoutParams(rectWidth, rectHeight)
                params.leftMargin = scaledPoints.left.toInt()
                params.topMargin = scaledPoints.top.toInt()
                // The height is set through the existing LayoutParams without requestLayout; the
                // addView that follows requests a layout pass, which applies it.
                target.getLayoutParams().height = scaledPoints.height.toInt()
                target.addView(frameLayout, params)
            }

            1 -> {
                // Same steps as kind 0, except that the Point is read directly from payload
                // instead of from a reference box.
                run {
                    val context = context as Context
                    val source = source as String
                    val target = target as FrameLayout
                    val point = payload as GiftBoxInfo.Point
                    val imageTask = AppCompatImageView(context, null)
                    if (grayscale == 1) {
                        val saturation = ColorMatrix()
                        saturation.setSaturation(0f)
                        val filter = ColorMatrixColorFilter(saturation)
                        imageTask.setColorFilter(filter)
                    }
                    ClarityUtil.maskViewClarity(imageTask)
                    imageTask.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    MDResourceHelper.getInstance().loadImageForDensity(source, FPImageSize(400, 400), imageTask, -1) { _, _, _ -> }
                    val ret = point.getScaledPoints(target.getWidth().toFloat())
                    val rectWidth: Int = ret.getRectWidth()
                    val rectHeight: Int = ret.getRectHeight()
                    val imageRect = RectF(0.0f, 0.0f, rectWidth.toFloat(), rectHeight.toFloat())
                    val frameLayout = DistortFrameLayout(context)
                    frameLayout.dstMargins = ret.getMarginArray()
                    frameLayout.srcRect = imageRect
                    frameLayout.addView(imageTask)
                    val params = FrameLayout.LayoutParams(rectWidth, rectHeight)
                    params.leftMargin = ret.left.toInt()
                    params.topMargin = ret.top.toInt()
                    target.getLayoutParams().height = ret.height.toInt()
                    target.addView(frameLayout, params)
                }
            }

            else -> {
                val relativeLayout = context as RelativeLayout
                val productInfo = source as ProductInfo
                val carouselAdapter = target as MDCarouselAdapter
                // The adapter holds the coroutine scope through a reference whose get() can return
                // null, and the overlay is built only while it returns a scope.
                val lifecycleOwner = carouselAdapter.lifecycleCoroutineScopeRef
                val viewHolder = payload as QuickViewHolder
                // Clearing first makes each run replace whatever an earlier run put in this cell
                // instead of stacking views.
                relativeLayout.removeAllViews()
                // get() is called again below and that result is checked. If overlay info exists
                // but the second call returns null, the cell is left empty, with no image
                // fallback.
                if (productInfo.overlayInfo != null && lifecycleOwner.get() != null) {
                    val lifecycleScope = lifecycleOwner.get()
                    if (lifecycleScope != null) {
                        val preview = WrappingPaperPreview(relativeLayout.getContext(), WrappingPaperType.Carousel, lifecycleScope)
                        val overlayInfo = productInfo.overlayInfo
                        if (overlayInfo != null) {
                            // The overlay is sized to the layout's current width and height and
                            // uses the shared MDUcdUtil.designJson.
                            preview.addOverlayView(relativeLayout.getWidth(), relativeLayout.getHeight(), MDUcdUtil.designJson, overlayInfo)
                        }
                        // The callback is built once, with the adapter, holder, style value and
                        // the constant 2, and it is invoked on each overlay click.
                        val onOverlayClick = AICardActionCallback(carouselAdapter, viewHolder, grayscale, 2)
                        preview.onOverlayViewClicked = { onOverlayClick() }
                        relativeLayout.addView(preview)
                    }
                } else {
                    val imageView = ImageView(relativeLayout.getContext())
                    imageView.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                    // PAD_3x4 devices get the iPad sample URL; every other device type gets
                    // sampleImageUrl.
                    val url = if (DeviceUtil.getDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) productInfo.ipadSampleImageUrl else productInfo.sampleImageUrl
                    // DiskCacheStrategy.ALL with the memory cache left on lets later binds of the
                    // same URL reuse cached results.
                    Glide.with(relativeLayout.getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(imageView)
                    relativeLayout.addView(imageView)
                }
            }
        }
    }
}
