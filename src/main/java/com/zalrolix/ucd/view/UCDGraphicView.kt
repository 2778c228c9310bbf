/*
 * Shows a template side as two stacked images, a coloured background and a graphic, drawn at the
 * template's web size and rendered off the main thread. updateGraphic applies the effect colour
 * filter, skips work when its inputs match the last call, and otherwise sizes the view and
 * launches one coroutine. That coroutine loads all shape bitmaps at once, then runs the background
 * and graphic renders side by side; both read the stored fields and post their bitmaps on the main
 * thread. Three atomic flags and the render job record progress, and isLoadFinished and
 * getLoadingStatus read them together with the image views' state.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.BackDesignType
import com.zalrolix.ucd.model.GraphicObject
import com.zalrolix.ucd.model.ShapeObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.shouldRenderGraphic
import com.zalrolix.ucd.utils.isJournalsProduct
import com.zalrolix.ucd.utils.isUniversalMdProduct
import com.zalrolix.ucd.utils.supportSpecialEffects
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UCDGraphicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "UCDGraphicView"
    }

    /**
     * Added first in init, so FrameLayout draws it underneath graphicImageView.
     */
    private val backgroundImageView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }
    private val graphicImageView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }
    /**
     * These fields hold the inputs of the last call that was not skipped; the skip check compares
     * against them, and the render coroutine reads them rather than its own captured arguments.
     */
    private var currentGraphicObject: GraphicObject? = null
    private var currentSubTemplate: UCDSubTemplate? = null
    private var shapeObjects: List<ShapeObject>? = null
    private var uiState: UCDViewModelUIState? = null
    private var fullData: UCDFullData? = null
    private var renderJob: Job? = null
    /**
     * True from launch until both child renders have been joined; onDetachedFromWindow also clears
     * it.
     */
    private val isRendering = AtomicBoolean(false)
    /**
     * Both finished flags start true, so a view that has never rendered counts as finished; each
     * render path sets its flag back to true on every exit, including the "nothing to draw"
     * branches.
     */
    private val backgroundRenderFinished = AtomicBoolean(true)
    private val graphicRenderFinished = AtomicBoolean(true)

    init {
        addView(backgroundImageView)
        addView(graphicImageView)
    }

    // Update graphic, background, and shapes
    fun updateGraphic(
        graphicObject: GraphicObject,
        subTemplate: UCDSubTemplate?,
        shapeObjects: List<ShapeObject>?,
        uiState: UCDViewModelUIState?,
        fullData: UCDFullData?,
    ) {
        // Apply effect color
        if (
            subTemplate != null
            && subTemplate.effects != null
            && supportSpecialEffects(subTemplate.effects!!)
            && subTemplate.effectColor.isNullOrEmpty().not()
        ) {
            // If parseColor rejects the string, the exception is swallowed and the colour filter
            // is cleared.
            try {
                graphicImageView.setColorFilter(Color.parseColor(subTemplate.effectColor!!))
            } catch (e: Exception) {
                e.printStackTrace()
                graphicImageView.colorFilter = null
            }
        } else {
            graphicImageView.colorFilter = null
        }

        // The colour filter above is applied even when this returns.
        if (
            currentGraphicObject == graphicObject
            && currentSubTemplate?.id == subTemplate?.id
            && currentSubTemplate?.backDesignType == subTemplate?.backDesignType
            && currentSubTemplate?.backgroundColor == subTemplate?.backgroundColor
            && currentSubTemplate?.isOverlayBack() == subTemplate?.isOverlayBack()
            && this.shapeObjects == shapeObjects
            && this.uiState?.clientScale == uiState?.clientScale
            && this.fullData == fullData
            && (renderJob != null || (backgroundRenderFinished.get() && graphicRenderFinished.get()))
        ) {
            return
        }

        // Update variables
        currentGraphicObject = graphicObject
        currentSubTemplate = subTemplate
        this.shapeObjects = shapeObjects
        this.uiState = uiState
        this.fullData = fullData

        // Reset render status
        isRendering.set(false)
        backgroundRenderFinished.set(true)
        graphicRenderFinished.set(true)

        if (subTemplate != null) {
            // The view is laid out at the scaled size, while the bitmaps below use the unscaled
            // template size. For example, webW 400.4 with clientScale 1.5 gives a layout width of
            // 600.6 rounded to 601, but a bitmap width of 400 because toInt truncates.
            val scale = uiState?.clientScale ?: 1.0
            val width = ((subTemplate.webW ?: 0.0) * scale).roundToInt()
            val height = ((subTemplate.webH ?: 0.0) * scale).roundToInt()
            layoutParams = LayoutParams(width, height)
            // Only one render runs per view: the previous job is cancelled before the flags are
            // set to pending for the new one.
            renderJob?.cancel()
            isRendering.set(true)
            backgroundRenderFinished.set(false)
            graphicRenderFinished.set(false)

            // GlobalScope is not tied to the view's lifecycle, so the job is cancelled explicitly
            // here, when the subtemplate is null, and on detach. Glide's submit().get() blocks the
            // thread, which is why the work runs on Dispatchers.IO.
            renderJob = GlobalScope.launch(Dispatchers.IO) {
                val width = currentSubTemplate?.webW ?: 0.0
                val height = currentSubTemplate?.webH ?: 0.0

                // Each shape is loaded in its own async block, and a failed load yields null
                // rather than throwing. The result list therefore keeps one entry per shape
                // object, in the same order, which the renderers rely on when they look up x and y
                // by index.
                val deferredShapes = this@UCDGraphicView.shapeObjects?.map { shape ->
                    async {
                        try {
                            Glide.with(this@UCDGraphicView)
                                .asBitmap()
                                .override(width.toInt(), height.toInt())
                                .load(shape.signedUrl)
                                .submit()
                                .get()
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
                // Because every deferred has already been joined, the awaits on the next line
                // return at once.
                deferredShapes?.joinAll()
                val shapeBitmaps = deferredShapes?.map { it.await() }

                // The background and graphic renders run at the same time as children of this
                // coroutine. This block checks the fullData argument captured at launch, while
                // renderGraphic and generateEffectUrl read the field.
                val bgJob = launch {
                    if (isUniversalMdProduct(fullData?.ucdConfigurations).not()) {
                        if (currentSubTemplate?.backgroundColor.isNullOrEmpty().not()) {
                            renderBackground(width = width, height = height, shapeBitmaps = shapeBitmaps)
                        } else {
                            backgroundRenderFinished.set(true)
                        }
                    } else {
                        backgroundRenderFinished.set(true)
                    }
                }
                val graphicJob = launch {
                    val configurations = fullData?.ucdConfigurations
                    if (configurations != null && shouldRenderGraphic(
                            configurations,
                            currentSubTemplate?.id
                        )
                    ) {
                        renderGraphic(width = width, height = height, shapeBitmaps = shapeBitmaps)
                    } else {
                        graphicRenderFinished.set(true)
                    }
                }
                bgJob.join()
                graphicJob.join()
                // Set only after both children finish; if the job is cancelled first, the flag
                // stays true until the next updateGraphic or a detach clears it.
                isRendering.set(false)
            }
        } else {
            // With no subtemplate both images are cleared, and the flags stay finished because of
            // the reset above.
            graphicImageView.setImageBitmap(null)
            backgroundImageView.setImageBitmap(null)
            renderJob?.cancel()
            renderJob = null
        }
    }

    // Render background with the shapes cut out of it
    private suspend fun renderBackground(width: Double, height: Double, shapeBitmaps: List<Bitmap?>?) {
        // With no shape list, or an empty one, the background is hidden rather than filled with
        // plain colour. A list whose loads all failed is non-empty, so the plain filled colour is
        // shown with nothing erased.
        if (!shapeBitmaps.isNullOrEmpty()) {
            val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val bColor = currentSubTemplate?.backgroundColor.orEmpty()

            canvas.drawColor(ColorUtil.colorWithHexString(bColor, -1))

            // DST_OUT uses only the source's alpha: it keeps the destination wherever the source
            // is transparent and erases it wherever the source is opaque.
            val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            }

            shapeBitmaps.forEachIndexed { index, shapeBitmap ->
                if (shapeBitmap != null) {
                    // The clone is filled and the shape is then drawn into it with DST_OUT, so the
                    // clone stays opaque where the shape is transparent and becomes clear where
                    // the shape is opaque. The fill colour has no effect on the result, because
                    // only alpha matters in the next DST_OUT draw.
                    val shapeBitmapClone =
                        Bitmap.createBitmap(shapeBitmap.width, shapeBitmap.height, Bitmap.Config.ARGB_8888)
                    Canvas(shapeBitmapClone).apply {
                        drawColor(ColorUtil.colorWithHexString("#ff00ff", -1))
                        drawBitmap(shapeBitmap, 0f, 0f, shapePaint)
                    }
                    // A missing shape object or coordinate places the shape at 0.
                    val shapeLeft = shapeObjects?.getOrNull(index)?.x?.toFloat() ?: 0f
                    val shapeTop = shapeObjects?.getOrNull(index)?.y?.toFloat() ?: 0f
                    // The clone's opaque pixels erase the background beneath them; the area
                    // outside the clone's bounds keeps the background colour.
                    canvas.drawBitmap(shapeBitmapClone, shapeLeft, shapeTop, shapePaint)
                }
            }

            // ImageView calls must run on the main thread. The flag is set in the same block, so
            // the render counts as finished only after the bitmap is assigned.
            withContext(Dispatchers.Main) {
                backgroundImageView.visibility = VISIBLE
                backgroundImageView.setImageBitmap(bitmap)
                backgroundRenderFinished.set(true)
            }
        } else {
            withContext(Dispatchers.Main) {
                backgroundImageView.visibility = GONE
                backgroundRenderFinished.set(true)
            }
        }
    }

    private suspend fun renderGraphic(width: Double, height: Double, shapeBitmaps: List<Bitmap?>?) {
        val isJournals = isJournalsProduct(fullData?.ucdConfigurations)
        val hasSideTemplate = fullData?.ucdConfigurations?.sidesHasTemplate?.firstOrNull { side ->
            currentSubTemplate?.caption?.equals(side, ignoreCase = true) == true
        } != null
        // The graphic is hidden in two cases. For journals products, the flags allow a back side,
        // this side is an overlay back, and a background colour is set. For other products, this
        // is a back side with the Solid back design type.
        if (isJournals) {
            if (fullData?.ucdConfigurations?.flags?.allowBack == 1 && currentSubTemplate?.isOverlayBack() == true
                && currentSubTemplate?.backgroundColor.isNullOrEmpty().not()
            ) {
                withContext(Dispatchers.Main) {
                    graphicImageView.visibility = GONE
                    graphicRenderFinished.set(true)
                }
                return
            }
        } else if (currentSubTemplate?.isBack() == true && currentSubTemplate?.backDesignType == BackDesignType.Solid.value) {
            withContext(Dispatchers.Main) {
                graphicImageView.visibility = GONE
                graphicRenderFinished.set(true)
            }
            return
        }
        // If the load fails, the exception is caught and the result is null; the graphic is then
        // hidden so that isLoadFinished does not wait on it.
        val graphicBitmap = withContext(Dispatchers.IO) {
            try {
                Glide.with(this@UCDGraphicView)
                    .asBitmap()
                    .override(width.toInt(), height.toInt())
                    .load(generateEffectUrl(currentGraphicObject?.signedUrl))
                    .submit()
                    .get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // The view is hidden here, so isLoadFinished does not wait on an empty drawable.
        if (graphicBitmap == null) {
            Log.w(TAG, "graphicBitmap = null")

            withContext(Dispatchers.Main) {
                graphicImageView.setImageBitmap(null)
                graphicImageView.visibility = GONE
                graphicRenderFinished.set(true)
            }
            return
        }
        var finalBitmap = graphicBitmap
        // SRC_IN keeps the source only where the destination has alpha. Drawn over a fully opaque
        // fill, the source therefore replaces the fill pixel for pixel, transparent areas
        // included.
        val srcInPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        // On a back side with shapes, the graphic is limited to the alpha of backBitmap. That
        // bitmap is opaque white except where a drawn shape pixel is transparent, so the graphic
        // shows only outside the shapes' transparent regions. Areas of tempBitmap outside the
        // loaded graphic's bounds stay white.
        if (currentSubTemplate?.isBack() == true && shapeObjects.isNullOrEmpty().not()) {
            val tempBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val tempBitmapCanvas = Canvas(tempBitmap)
            tempBitmapCanvas.drawColor(ColorUtil.colorWithHexString("#FFFFFF"))
            tempBitmapCanvas.drawBitmap(graphicBitmap, 0f, 0f, srcInPaint)
            val backBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val backBitmapCanvas = Canvas(backBitmap)
            backBitmapCanvas.drawColor(Color.WHITE)
            shapeBitmaps?.forEachIndexed { index, shapeBitmap ->
                if (shapeBitmap != null) {
                    val shapeLeft = shapeObjects?.getOrNull(index)?.x?.toFloat() ?: 0f
                    val shapeTop = shapeObjects?.getOrNull(index)?.y?.toFloat() ?: 0f
                    backBitmapCanvas.drawBitmap(shapeBitmap, shapeLeft, shapeTop, srcInPaint)
                }
            }
            // Merge two images
            val combinedBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val combinedCanvas = Canvas(combinedBitmap)
            combinedCanvas.drawColor(Color.WHITE)
            combinedCanvas.drawBitmap(backBitmap, 0f, 0f, srcInPaint)
            combinedCanvas.drawBitmap(tempBitmap, 0f, 0f, srcInPaint)
            finalBitmap = combinedBitmap
        }
        withContext(Dispatchers.Main) {
            graphicImageView.setImageBitmap(finalBitmap)
            graphicImageView.visibility = VISIBLE
            graphicRenderFinished.set(true)
        }
    }

    /**
     * If the template's effects report a non-empty web effect colour and the configuration is full
     * colour, the URL is returned unchanged. Otherwise the graphic object's own effects are used
     * before the template's, and with neither a null URL becomes an empty string.
     */
    private fun generateEffectUrl(url: String?): String {
        val webAccelerationEffect =
            fullData?.ucdTemplate?.effects?.webGetEffectColor(null, fullData?.ucdConfigurations)?.isEmpty()
                ?.not() ?: false

        // If the effect has a color and the product is full color, do not attach effect params
        if (webAccelerationEffect &&
            fullData?.ucdConfigurations?.isFullColor() == true
        ) {
            return url ?: ""
        } else {
            val effectModel = currentGraphicObject?.effects ?: fullData?.ucdTemplate?.effects
            return if (effectModel != null) {
                effectModel.generateEffectsUrl(
                    url,
                    fullData?.ucdConfigurations,
                    currentGraphicObject,
                    currentSubTemplate
                )
            } else {
                url ?: ""
            }
        }
    }

    /**
     * Check if all graphic loading is complete
     */
    fun isLoadFinished(): Boolean {
        // With no graphic object the view has nothing to wait for and counts as loaded.
        if (currentGraphicObject == null) {
            return true
        }

        // Check if rendering is still in progress
        if (isRendering.get()) {
            return false
        }

        // Check if render job is complete
        val renderJobStatus = renderJob?.isCompleted ?: true
        if (!renderJobStatus) {
            return false
        }

        // Check if background and graphic rendering are complete
        val backgroundFinishedStatus = backgroundRenderFinished.get()
        val graphicFinishedStatus = graphicRenderFinished.get()

        // Check if background rendering is needed
        val shouldRenderBackgroundStatus =
            isUniversalMdProduct(fullData?.ucdConfigurations).not() && currentSubTemplate?.backgroundColor.isNullOrEmpty()
                .not()

        // Check if graphic rendering is needed
        val shouldRenderGraphicStatus = fullData?.ucdConfigurations?.let {
            shouldRenderGraphic(it, currentSubTemplate?.id)
        } ?: false

        // A view counts as empty when its render is needed but it holds no drawable and is not
        // GONE. Every path that skips drawing sets the view to GONE, so only a view that has not
        // yet been filled matches.
        val hasEmptyBgImageView = shouldRenderBackgroundStatus && backgroundImageView.drawable == null &&
                backgroundImageView.visibility != GONE
        val hasEmptyGraphicImageView = shouldRenderGraphicStatus && graphicImageView.drawable == null &&
                graphicImageView.visibility != GONE

        return backgroundFinishedStatus && graphicFinishedStatus && !hasEmptyBgImageView && !hasEmptyGraphicImageView
    }

    /**
     * Get detailed status info
     */
    fun getLoadingStatus(): Map<String, Any> {
        // The map reports each condition that isLoadFinished checks, plus its final result, so a
        // stalled load can be traced to one flag or view.
        return mapOf(
            "hasGraphicObject" to (currentGraphicObject != null),
            "isRenderingScheduled" to isRendering.get(),
            "renderJobCompleted" to (renderJob?.isCompleted ?: true),
            "isBackgroundRenderFinished" to backgroundRenderFinished.get(),
            "isGraphicRenderFinished" to graphicRenderFinished.get(),
            "bgImageViewHasDrawable" to (backgroundImageView.drawable != null),
            "bgImageViewVisible" to (backgroundImageView.visibility == VISIBLE),
            "imageViewHasDrawable" to (graphicImageView.drawable != null),
            "imageViewVisible" to (graphicImageView.visibility == VISIBLE),
            "shouldRenderBackground" to (isUniversalMdProduct(fullData?.ucdConfigurations).not() && currentSubTemplate?.backgroundColor.isNullOrEmpty()
                .not()),
            "shouldRenderGraphic" to (fullData?.ucdConfigurations?.let {
                shouldRenderGraphic(
                    it,
                    currentSubTemplate?.id
                )
            } ?: false),
            "isLoadFinished" to isLoadFinished()
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The two finished flags are left as they are, so a render cancelled here leaves
        // isLoadFinished false. With renderJob null, the next updateGraphic call with the same
        // inputs is then not skipped, and the render runs again.
        renderJob?.cancel()
        renderJob = null
        isRendering.set(false)
    }
}
