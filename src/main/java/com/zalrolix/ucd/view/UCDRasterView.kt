/*
 * Shows one raster element of a template as a bitmap inside a FrameLayout that holds a single
 * full-size ImageView. loadRaster clips the raster's area to the template size, sets an optional
 * color filter, and loads the image from the URL that resolveEffectsUrl builds. For foil slots
 * with a matching foil color it also loads the foil texture, masks it with mergeBitmap, and then
 * requests a composite from a remote service (getCompositeBitmap, with parameters from
 * getFoilRasterComposite), falling back to the masked bitmap. The loadSeq counter lets callbacks
 * from an older load discard their results. The coroutine job is cancelled on each new load and on
 * detach, and the view reloads on the next attach if that job was still running.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.ucd.model.BaseUCDSlot
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.supportSpecialEffects

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class UCDRasterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Added in init with MATCH_PARENT in both directions, so it fills the layout, and every result
     * of loadRaster ends up here.
     */
    private val imageView = ImageView(context)
    var rasterObject: IRaster? = null
    private var fullData: UCDFullData? = null
    private var configurations: UCDConfigurations? = null
    private var subTemplate: UCDSubTemplate? = null
    /**
     * Holds the coroutine launched for foil compositing. loadRaster cancels it before each new
     * load, and onDetachedFromWindow cancels it on detach.
     */
    var job: Job? = null
    /**
     * Set in onDetachedFromWindow only when the foil job was still active, and consumed by
     * onAttachedToWindow.
     */
    private var reloadOnAttach = false
    /**
     * Last loaded or masked bitmap. It is cleared together with compositeBitmap when the main
     * image loads as null.
     */
    private var mergedBitmap: Bitmap? = null
    private var compositeBitmap: Bitmap? = null
    /**
     * Shared by every mergeBitmap call. Its xfermode is set to DST_IN during a merge and reset to
     * null afterwards, so the next merge's first draw uses the normal mode.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var loadSeq = 0

    /**
     * Only the individual job is cancelled, never this scope as a whole.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    init {
        addView(
            imageView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }

    fun loadRaster(
        raster: IRaster,
        subTemplate: UCDSubTemplate?,
        fullData: UCDFullData?,
        configurations: UCDConfigurations?
    ) {
        this.rasterObject = raster
        this.configurations = configurations
        this.subTemplate = subTemplate
        this.fullData = fullData
        // Each callback below captures seq and returns early once loadSeq has moved on. Example:
        // load 1 captures 1, load 2 raises loadSeq to 2, and a late callback from load 1 sees 1 !=
        // 2 and drops its bitmap.
        val seq = ++loadSeq
        // Without a subTemplate both sizes become 1. With the clamping below, any raster whose
        // left or top is at least 1 then gets a size of 0 and takes the empty branch.
        val templateW = subTemplate?.webW?.roundToInt() ?: 1
        val templateH = subTemplate?.webH?.roundToInt() ?: 1

        val rect = raster.area
        val rasterX = (rect?.left?.toInt() ?: 0).coerceAtLeast(0)
        val rasterY = (rect?.top?.toInt() ?: 0).coerceAtLeast(0)
        // Width is right minus the clamped left, capped so it ends at the template edge, then
        // floored at 0. Example: templateW 500, left 450, right 600 gives 150 capped to 50. With
        // left 520 the cap is -20, so the width is 0.
        val rasterW =
            ((rect?.right?.toInt() ?: 0) - rasterX).coerceAtMost(templateW - rasterX)
                .coerceAtLeast(0)
        val rasterH =
            ((rect?.bottom?.toInt() ?: 0) - rasterY).coerceAtMost(templateH - rasterY)
                .coerceAtLeast(0)
        // Cancelled before the early return so that a composite from an earlier load cannot
        // overwrite the cleared image.
        job?.cancel()
        // An empty area, or one that lies outside the template, clears the image and returns.
        if (rasterW <= 0 || rasterH <= 0) {
            imageView.setImageBitmap(null)
            Log.e(
                "UCDRasterView",
                " rasterW = $rasterW   rasterH = $rasterH"
            )
            return
        }
        val effects = subTemplate?.effects
        var foilColor: String? = null
        // The also block stores effectColor in foilColor as a side effect of checking it. If the
        // string can't be parsed, the exception is printed and the filter is cleared.
        if (subTemplate != null && effects != null
            && effects.supportSpecialEffects() && !TextUtils.isEmpty(
                subTemplate.effectColor.also {
                    foilColor =
                        it
                })
        ) {
            try {
                imageView.setColorFilter(Color.parseColor(foilColor))
            } catch (e: Exception) {
                e.printStackTrace()
                imageView.colorFilter = null
            }
        } else {
            imageView.colorFilter = null
        }
        // The same URL resolution is used again in getFoilRasterComposite, so the composite
        // request names the same source image.
        val targetSrc = resolveEffectsUrl(raster.imageUrl)
        // The cast throws ClassCastException if raster is not a BaseUCDSlot.
        val idSlot = raster as BaseUCDSlot
        FPImageLoader.getInstance()
            .loadBitmapAsync(targetSrc, FPImageSize(templateW, templateH), null,
                object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (seq != loadSeq) return
                        // Set before the foil check, so mergedBitmap holds the plain image
                        // whenever no foil merge follows.
                        mergedBitmap = loadedImage
                        if (loadedImage != null) {
                            // First foil color whose id equals foilStampColorId. It is null when
                            // the list is missing or has no match, and then the plain image is
                            // shown.
                            val color = configurations?.foilColors?.firstOrNull {
                                it.id == configurations?.foilStampColorId
                            }
                            if (idSlot.isFoil() && color != null) {
                                FPImageLoader.getInstance().loadBitmapAsync(color.filePath,
                                    FPImageSize(templateW, templateH), null,
                                    object : FPSimpleImageLoadingListener() {
                                        override fun onLoadingComplete(
                                            imageUri: String?,
                                            view: View?,
                                            foilBitmap: Bitmap?
                                        ) {
                                            if (seq != loadSeq) return
                                            // When no foil texture is returned, the plain raster
                                            // image is shown instead.
                                            if (foilBitmap == null) {
                                                imageView.setImageBitmap(loadedImage)
                                                return
                                            }
                                            if (!idSlot.isFoil()) {
                                                mergedBitmap = mergeBitmap(
                                                    foilBitmap,
                                                    loadedImage,
                                                    rasterX,
                                                    rasterY,
                                                    rasterW,
                                                    rasterH,
                                                    rect
                                                )
                                                imageView.setImageBitmap(mergedBitmap)
                                                return
                                            }
                                            mergedBitmap = loadedImage
                                            // Runs on the Main scope. mergeBitmap runs on the main
                                            // thread, and only the composite request moves to IO.
                                            // A null composite leaves the merged bitmap on the
                                            // view.
                                            job = scope.launch {
                                                // The foil texture is the content and the raster
                                                // image is the mask, so the foil shows only where
                                                // the raster image is opaque.
                                                mergedBitmap = mergeBitmap(
                                                    content = foilBitmap,
                                                    mask = loadedImage,
                                                    rasterX,
                                                    rasterY,
                                                    rasterW,
                                                    rasterH,
                                                    rect
                                                )
                                                val composite = getFoilRasterComposite()
                                                val ipsUrl = this@UCDRasterView.configurations?.ipsUrl
                                                compositeBitmap = getCompositeBitmap(composite, ipsUrl)
                                                imageView.setImageBitmap(compositeBitmap ?: mergedBitmap)
                                            }
                                        }

                                        override fun onLoadingFailed(
                                            imageUri: String?,
                                            view: View?,
                                            failReason: FPFailReason?
                                        ) {
                                            super.onLoadingFailed(imageUri, view, failReason)
                                            // On failure, a still-current load falls back to the
                                            // plain raster image.
                                            if (seq != loadSeq) return
                                            imageView.setImageBitmap(loadedImage)
                                        }
                                    })
                            } else {
                                imageView.setImageBitmap(loadedImage)
                            }
                        } else {
                            // A null image clears the view and both cached bitmaps.
                            imageView.setImageBitmap(null)
                            mergedBitmap = null
                            compositeBitmap = null
                        }
                    }
                })
    }

    /**
     * Returns the URL unchanged ("" for null) when the template reports a non-empty effect color
     * in a full-color configuration. Otherwise it takes the raster's own effects, then the
     * template's, and lets them build the URL. With neither present, the URL is returned as is.
     */
    fun resolveEffectsUrl(url: String?): String {
        val effectColor = fullData?.ucdTemplate?.effects?.webGetEffectColor(null, configurations)
        if (!effectColor.isNullOrEmpty() && configurations?.isFullColor() == true) {
            return url ?: ""
        }
        val effects = rasterObject?.uUCDEffects ?: fullData?.ucdTemplate?.effects
            ?: return url ?: ""
        return effects.generateEffectsUrl(
            url,
            configurations,
            rasterObject as? BaseUCDSlot,
            subTemplate
        )
    }

    /**
     * Builds a GET URL for the service and loads it synchronously on the IO dispatcher at template
     * size. A null result makes the caller show mergedBitmap.
     */
    private suspend fun getCompositeBitmap(
        foilParams: String,
        ipsUrl: String?
    ): Bitmap? {
        val width = subTemplate?.webW?.roundToInt() ?: 1
        val height = subTemplate?.webH?.roundToInt() ?: 1
        val fullUrl = buildString {
            append(ipsUrl)
            append("/makeFoilText?file=")
            // Path is itemDir + "/elements" + the part of imageUrl after its last "elements".
            // Example: ".../assets/elements/x.png" gives "<itemDir>/elements/x.png". When
            // "elements" is absent, substringAfterLast returns the whole URL. Keeping "/"
            // unencoded preserves the path separators.
            append(Uri.encode("${configurations?.itemDir}/elements" + rasterObject?.imageUrl?.substringAfterLast("elements"), "/"))
            append("&makeFoilText=")
            // The parameter array is fully encoded because it contains quotes, commas and
            // brackets.
            append(Uri.encode(foilParams))
            append("&c=IPS_CLIENT_KEY_PLACEHOLDER")
        }

        return withContext(Dispatchers.IO) {
            FPImageLoader.getInstance()
                .loadBitmapSync(fullUrl, FPImageSize(width, height), null)
        }
    }

    // Crops the content to the raster area and keeps only the parts covered by the mask (DST_IN).
    private fun mergeBitmap(
        content: Bitmap,
        mask: Bitmap,
        rasterX: Int,
        rasterY: Int,
        rasterW: Int,
        rasterH: Int,
        rect: RectF?
    ): Bitmap {
        val paint = paint
        // The crop requires rasterX + rasterW and rasterY + rasterH to lie within content's size,
        // otherwise Bitmap.createBitmap throws. loadRaster bounds them only by the template size.
        val dstBitmap =
            Bitmap.createBitmap(content, rasterX, rasterY, rasterW, rasterH)
        // Result size is the rect's size rounded up, or the raster size when rect is null.
        // Example: width 120.3 gives 121. If the rect was clipped at the template edge, the
        // narrower crop is stretched to fill it.
        val resultBitmap = Bitmap.createBitmap(
            ceil(
                (rect?.width() ?: rasterW.toFloat()).toDouble()
            ).toFloat().toInt(),
            ceil(
                (rect?.height() ?: rasterH.toFloat()).toDouble()
            ).toFloat().toInt(), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(resultBitmap)
        val xfermodeDST_IN = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // A copy of the rect placed at (0, 0, width, height) is the destination.
        canvas.drawBitmap(
            dstBitmap,
            null,
            rect?.let { RectF(0f, 0f, it.width(), it.height()) }
                ?: RectF(),
            paint
        )
        // DST_IN keeps the already drawn crop only where the mask has alpha, scaling its alpha by
        // the mask's alpha.
        paint.xfermode = xfermodeDST_IN
        // The mask is only enlarged, never shrunk, so that it covers the result in both
        // directions. Example: result 121x60 and mask 100x100 give scales 1.21 and 0.6, so the
        // mask becomes 121x121. Drawn at (0, 0), its overflow is clipped.
        val scaleW = resultBitmap.width.toFloat() / mask.width
        val scaleH = resultBitmap.height.toFloat() / mask.height
        val maxScale = max(scaleW, scaleH)
        var scaledBitmap = mask
        if (maxScale > 1.0f) {
            scaledBitmap = Bitmap.createScaledBitmap(
                mask,
                (mask.width * maxScale).roundToInt(),
                (mask.height * maxScale).roundToInt(),
                true
            )
        }
        canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, paint)
        paint.xfermode = null
        return resultBitmap
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks the parent chain not to intercept this view's touch events.
        parent.requestDisallowInterceptTouchEvent(true)
        // Reloads the raster when a foil merge was stopped by an earlier detach.
        val raster = rasterObject
        if (reloadOnAttach && raster != null) {
            reloadOnAttach = false
            loadRaster(raster, subTemplate, fullData, configurations)
        }
    }

    override fun onDetachedFromWindow() {
        // Read before cancel(), because cancelling would make isActive false.
        reloadOnAttach = job?.isActive == true
        job?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Builds a JSON-style array string. Width, height, left, top, the image URL and the foil file
     * path are wrapped in quotes, while booleans and numbers stay bare, and the last element is a
     * JSON object. Example: area (10, 20, 110, 70) starts ["100.0","50.0","10.0","20.0", because
     * the rect values are floats.
     */
    private fun getFoilRasterComposite(): String {
        val rect = rasterObject?.area
        val foilColor = configurations?.foilColors?.firstOrNull {
            it.id == configurations?.foilStampColorId
        }
        val textObject = JSONObject()
        textObject.put("layer_times_scodix_web", 5)
        return listOf(
            "\"${rect?.width() ?: 0}\"",
            "\"${rect?.height() ?: 0}\"",
            "\"${rect?.left ?: 0}\"",
            "\"${rect?.top ?: 0}\"",
            """"${resolveEffectsUrl(rasterObject?.imageUrl)}"""",
            """"${foilColor?.filePath}"""",
            false,
            configurations?.scale ?: 1.0,
            configurations?.flags?.ucdLargeWeb ?: 0,
            true,
            configurations?.flags?.isScodix() ?: 0,
            configurations?.scale ?: 1.0,
            textObject.toString()
        ).joinToString(
            separator = ",",
            prefix = "[",
            postfix = "]"
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch event is logged before the default handling.
        ViewUtils2.logEvent(" event = ", event, "UCDRasterView")
        return super.onTouchEvent(event)
    }
}
