package com.zalrolix.ucd.manager

import com.zalrolix.ucd.utils.isCalendarProduct
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.getDesignViewPadding
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.hasOverlay
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.UCDViewType
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UCDDesignViewBitmapCache {
    /**
     * Entries are weak, so a cached bitmap can disappear once no caller holds it. Readers must
     * treat a cleared or recycled entry as a miss.
     */
    private val bitmapCache = mutableMapOf<String, WeakReference<Bitmap>>()
    /** The cached bitmaps, which the deals designer drops once its design is valid. */
    internal val cache get() = bitmapCache
    private val maxCacheSize = 3
    internal val pendingCallbacks = ConcurrentHashMap<String, MutableList<(Bitmap?) -> Unit>>()
    internal val lock = Any()

    /**
     * Caches a bitmap with the specified cache key, managing cache size and weak references.
     *
     * @param bitmap The bitmap to cache.
     * @param cacheKey The unique key for the cache entry.
     */
    fun putBitmap(bitmap: Bitmap, cacheKey: String) {
        // Eviction drops the first entry in iteration order, which for this insertion-ordered map
        // is the oldest key added. Re-putting an existing key keeps its old position, and at
        // capacity it still evicts that oldest entry.
        if (bitmapCache.size >= maxCacheSize) {
            bitmapCache.entries.firstOrNull()?.let { bitmapCache.remove(it.key) }
        }
        bitmapCache[cacheKey] = WeakReference(bitmap)
    }

    data class BitmapResult(
        val bitmap: Bitmap?,
        val hasOverlayInPreview: Boolean
    )

    private fun calculateInitSizeParam(
        initSizeRequest: UCDFullData,
        width: Float,
        height: Float,
        isSingleCateItem: Boolean,
        useHighestScale: Boolean,
        forceOverlay: Boolean
    ): InitSizeParamResult {
        var realWidth = 500.0
        var realHeight = 500.0
        val offset = initSizeRequest.getDesignViewPadding(false)
        initSizeRequest.ucdTemplate?.subTemplates?.firstOrNull()?.webW?.let {
            // Dimensions are clamped to at least 1 so the scale division below never divides by
            // zero. The 500 default applies when the first sub-template has no size.
            realWidth = it.coerceAtLeast(1.0)
        }
        initSizeRequest.ucdTemplate?.subTemplates?.firstOrNull()?.webH?.let {
            realHeight = it.coerceAtLeast(1.0)
        }
        var hasOverlayInPreview = false
        val ucdConfigurations = initSizeRequest.ucdConfigurations
        /**
         * The overlay size replaces the template size only when overlay is not forced and the
         * product is not a single card. Only this path reports hasOverlayInPreview.
         */
        if (null != ucdConfigurations && ucdConfigurations.hasOverlay()
            && !forceOverlay && !ucdConfigurations.isSingleCard
        ) {
            val (overlayWidth, overlayHeight) = ucdConfigurations.getOverlaySize(initSizeRequest.ucdTemplate?.subTemplates?.firstOrNull())
            realWidth = overlayWidth.toDouble()
            realHeight = overlayHeight.toDouble()
            hasOverlayInPreview = true
        }
        if(initSizeRequest.ucdConfigurations.isCalendarProduct()){
            // Calendar products double the height before scaling, so they render at half the scale
            // of an equal-sized single page.
            realHeight *= 2
        }
        /**
         * Example: width 400, height 600, padding 20 and a 500x500 design give widthScale 360/500
         * = 0.72 and heightScale 560/500 = 1.12. The min (0.72) fits the design inside the box at
         * 360x360. The max (1.12) fills it and overflows one side.
         */
        val widthScale = (width - offset * 2) / realWidth
        val heightScale = (height - offset * 2) / realHeight
        val designViewScale = if (useHighestScale) {
            min(widthScale, heightScale)
        } else max(widthScale, heightScale)
        val currentWidth = realWidth * designViewScale
        val currentHeight = realHeight * designViewScale
        /**
         * Height always hugs the scaled content plus padding. Width does so only for single items;
         * otherwise it spans the full requested width.
         */
        val realBackgroundSize = RectF(
            0f,
            0f,
            if (isSingleCateItem) (currentWidth.toFloat() + offset * 2) else width,
            (currentHeight.toFloat() + offset * 2)
        )
        val canvasSize = UCDEditorInitParam(
            realBackgroundSize,
            clientScale = designViewScale.toDouble(),
            layoutParam = FrameLayout.LayoutParams(
                currentWidth.roundToInt(),
                currentHeight.roundToInt()
            ),
            viewType = if(isSingleCateItem) UCDViewType.SingleItem else UCDViewType.MultipleItem
        )

        return InitSizeParamResult(
            initParam = canvasSize,
            hasOverlayInPreview = hasOverlayInPreview
        )
    }

    data class InitSizeParamResult(
        val initParam: UCDEditorInitParam,
        val hasOverlayInPreview: Boolean
    )

    /**
     * Captures the bitmap from the given [UCDDesignView], using the provided [size] if the
     * view's width or height is unavailable.
     *
     * This function creates a [Bitmap] with the specified dimensions and draws the view's content onto it.
     *
     * @param designView The [UCDDesignView] to capture.
     * @param size The fallback [Size] to use if the view's width or height is not available.
     * @return The captured [Bitmap], or `null` if an exception occurs during capture.
     */
    private fun captureViewBitmap(
        designView: UCDDesignView,
        size: Size
    ): Bitmap? {
        return try {
            // Falls back to the requested size when the view has not been laid out yet. A
            // non-positive size makes createBitmap throw, which is caught and returned as null.
            val targetWidth = designView.width.takeIf { it > 0 } ?: size.width
            val targetHeight = designView.height.takeIf { it > 0 } ?: size.height

            val bitmap = Bitmap.createBitmap(
                targetWidth,
                targetHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            designView.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Loads a preview bitmap for a UCD item asynchronously, handling overlay status
     * and caching.
     *
     * This function orchestrates the entire process of getting a bitmap preview, including:
     * - **Caching:** Checks a memory cache for an existing bitmap. If found, it's returned immediately.
     * - **Concurrency:** Manages simultaneous requests for the same item to prevent redundant work.
     * - **Data Fetching:** Retrieves template and configuration data from a local database.
     * - **Rendering:** Creates an off-screen [UCDDesignView] and waits for it to render.
     * - **Capture:** Captures the [UCDDesignView] as a [Bitmap] once it's ready.
     *
     * The [onBitmapReady] callback receives the resulting [Bitmap] or `null` if an error occurs.
     *
     * @param context The application or activity context.
     * @param itemId The unique ID of the item to load.
     * @param forceOverlay Passed to the preview mode of the design view; also part of the cache key.
     * @param size The desired size of the preview bitmap.
     * @param useCache If `true`, attempts to use a cached bitmap.
     * @param onBitmapReady A lambda function to receive the resulting bitmap.
     */
    fun loadUCDPreviewAsBitmap(
        context: Context,
        itemId: String,
        forceOverlay: Boolean = false,
        size: Size,
        useCache: Boolean? = true,
        onBitmapReady: (Bitmap?) -> Unit
    ) {
        // forceOverlay is part of the key so overlay and non-overlay previews of one item are
        // cached separately.
        val cacheKey = "${itemId}_$forceOverlay"
        val callback: (Bitmap?) -> Unit = { bitmap ->
            onBitmapReady(bitmap)
        }

        // 1. Check in-memory cache
        if (useCache == true) {
            val cachedBitmap = bitmapCache[cacheKey]?.get()
            if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                // A cache hit answers synchronously on the caller's thread with the shared cached
                // instance. The async path delivers a copy on the main thread after a delay.
                callback(cachedBitmap)
                return
            } else {
                bitmapCache.remove(cacheKey)
            }
        }

        // 2. Prevent concurrent requests for the same item
        var shouldStart = false
        // Only the first request for a key starts a load; later ones just queue their callback.
        // Every exit of the coroutine must reach deliverToAllCallbacks, or the queued callbacks
        // for that key would never fire and new requests would keep queuing.
        synchronized(lock) {
            val list = pendingCallbacks[cacheKey]
            if (list == null) {
                pendingCallbacks[cacheKey] = mutableListOf(callback)
                shouldStart = true
            } else {
                list.add(callback)
            }
        }

        if (!shouldStart) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val initData = UCDTemplateRepository.localDataSource.queryTemplateData(itemId)
                if (initData == null) {
                    deliverToAllCallbacks(cacheKey, null, false)
                    return@launch
                }

                val template = initData.ucdTemplate
                if (template == null) {
                    deliverToAllCallbacks(cacheKey, null, false)
                    return@launch
                }

                val configurations = initData.ucdConfigurations
                if (configurations == null) {
                    deliverToAllCallbacks(cacheKey, null, false)
                    return@launch
                }

                val fullData = UCDFullData(
                    ucdTemplate = template,
                    ucdConfigurations = configurations
                )
                val initSizeParamResult = calculateInitSizeParam(
                    initSizeRequest = fullData,
                    width = size.width.toFloat(),
                    height = size.height.toFloat(),
                    isSingleCateItem = true,
                    useHighestScale = true,
                    forceOverlay = forceOverlay
                )
                val designViewState = UCDViewModelUIState(clientScale = initSizeParamResult.initParam.clientScale, isShowEditMenu = false)

                // The view is created, configured and captured on the main thread.
                withContext(Dispatchers.Main) {
                    val designView = UCDDesignView(
                        context = context,
                        uiState = designViewState,
                        ucdFullData = fullData,
                    )

                    // Set the view to preview mode
                    designView.setPreViewStatus(previewStatus = true)

                    // Initialize view with the parameters
                    designView.initView(
                        viewModelUIState = designViewState,
                        ucdFullData = designView.ucdFullData,
                        initParam = initSizeParamResult.initParam
                    )

                    val paint = Paint().apply {
                        isAntiAlias = true
                        isFilterBitmap = true
                    }
                    // A software layer with anti-aliasing and bitmap filtering smooths the drawn
                    // result.
                    designView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)

                    // The view itself takes the full requested size, while the init param's layout
                    // params hold only the scaled content size.
                    designView.layoutParams = FrameLayout.LayoutParams(
                        size.width,
                        size.height
                    )

                    // 50 polls at 200 ms bound the wait to roughly ten seconds before capturing
                    // regardless. The overlay flag from the callback is ignored here.
                    waitForLoadCompletionAndCaptureBitmapWithOverlayInfo(
                        designView = designView,
                        itemId = cacheKey,
                        size = size,
                        callback = { result, _ ->
                            deliverToAllCallbacks(cacheKey, result, false)
                        },
                        hasOverlayInPreview = initSizeParamResult.hasOverlayInPreview,
                        maxAttempts = 50
                    )
                }

            } catch (_: Exception) {
                // Any failure still releases all waiters with null.
                deliverToAllCallbacks(cacheKey, null, false)
            }
        }
    }

    /**
     * Waits for the [designView] to finish loading its content and captures it as a [Bitmap].
     *
     * This function repeatedly checks [UCDDesignView.isPhotoEditing] every 200 ms. Once it
     * reports `true`, it captures the view's content as a [Bitmap], caches it, and delivers it
     * to the provided [callback]. After [maxAttempts] polls the view is captured anyway.
     *
     * @param designView The [UCDDesignView] from which to capture the bitmap.
     * @param itemId The unique key for caching the resulting bitmap.
     * @param size The desired [Size] of the output [Bitmap].
     * @param callback A function to invoke with the resulting [Bitmap] and a boolean
     *                 indicating if an overlay was present.
     * @param hasOverlayInPreview A boolean indicating if an overlay is included in the preview.
     * @param maxAttempts The maximum number of times to poll for the view's loaded state.
     */
    private suspend fun waitForLoadCompletionAndCaptureBitmapWithOverlayInfo(
        designView: UCDDesignView,
        itemId: String,
        size: Size,
        callback: (Bitmap?, Boolean) -> Unit,
        hasOverlayInPreview: Boolean,
        maxAttempts: Int = 50
    ) {
        var attempts = 0
        // Measuring and laying out before polling gives the view its size so it can start loading.
        // It is redone before capture in case the content changed its layout.
        designView.measure(
            View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)
        )
        designView.layout(0, 0, size.width, size.height)
        while (attempts < maxAttempts) {
            // isPhotoEditing() returning true is the only signal treated as "loaded".
            if (designView?.isPhotoEditing == true) {
                designView?.measure(
                    View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)
                )
                designView?.layout(0, 0, size.width, size.height)
                val bitmap = designView?.let { captureViewBitmap(it, size) }
                bitmap?.let { putBitmap(it, itemId) }
                callback(bitmap, hasOverlayInPreview)
                return
            }
            delay(200)
            attempts++
        }

        // Always true here, since the loop leaves early only through the return above.
        if (attempts >= maxAttempts) {
            designView?.measure(
                View.MeasureSpec.makeMeasureSpec(size.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.height, View.MeasureSpec.EXACTLY)
            )
            designView?.layout(0, 0, size.width, size.height)
            val bitmap = designView?.let { captureViewBitmap(it, size) }
            bitmap?.let { putBitmap(it, itemId) }
            callback(bitmap, hasOverlayInPreview)
        }
    }

    /**
     * Delivers a [Bitmap] to multiple waiting callbacks for a given cache key.
     *
     * This function ensures thread safety by using a lock when accessing
     * the `pendingCallbacks` map. Each callback is invoked on the main thread
     * after a 500 ms delay.
     *
     * @param cacheKey The unique key identifying the bitmap and its associated callbacks.
     * @param bitmap The [Bitmap] to be delivered to the callbacks. Can be `null`.
     * @param reuseBitmap If `true`, the same bitmap instance is passed to all callbacks.
     *                   If `false`, a new copy of the bitmap is created for each callback.
     */
    private fun deliverToAllCallbacks(cacheKey: String, bitmap: Bitmap?, reuseBitmap: Boolean = false) {
        synchronized(lock) {
            // The list is removed under the lock, so a request arriving after delivery starts a
            // fresh load instead of joining a finished one.
            val callbacks = pendingCallbacks.remove(cacheKey)

            callbacks?.forEach { callback ->
                CoroutineScope(Dispatchers.Main).launch {
                    // Each callback runs on the main thread 500 ms after the load finishes.
                    delay(500)
                    if (reuseBitmap) {
                        callback(bitmap)
                    } else {
                        // Each waiter gets its own immutable copy, separate from the cached
                        // original. ARGB_8888 is used when the source reports no config.
                        val bitmapCopy = bitmap?.let { orig ->
                            val config = orig.config ?: Bitmap.Config.ARGB_8888
                            orig.copy(config, false)
                        }
                        callback(bitmapCopy)
                    }
                }
            }
        }
    }


    /** An own immutable copy of [bitmap] (ARGB_8888 when it reports no config), or null if it is recycled. */
    internal fun createSafeCopy(bitmap: Bitmap): Bitmap? {
        if (bitmap.isRecycled) return null
        return bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
    }
}
