/*
 * Hosts one image for an AssetsObject, sized and placed from the asset's width, height, zoom and
 * pan times the UI client scale. bindAsset is the entry point: it stores the asset,
 * configurations, sub-template and UI state in fields that the helpers, the touch checks and the
 * re-attach path read later. It loads the image in one of three ways: a local sample placeholder,
 * a plain Glide load into a tracked target, or a coroutine job that fetches the asset and the foil
 * color and then asks a remote endpoint for a composited foil bitmap. Start and completion are
 * reported through the constructor callbacks, and cancelPendingLoads keeps at most one load of
 * either kind in flight.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.ObjectEditMode
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.calLayoutParamBySlot
import com.zalrolix.ucd.utils.isCutKeychain
import com.zalrolix.ucd.utils.isUniversalProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import org.json.JSONObject

class UCDAssetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var assetUpdated: ((AssetsObject, ObjectEditMode) -> Unit)? = null,
    @JvmField var onAssetClick: ((AssetsObject) -> Unit)? = null,
    var onAssetDoubleClick: ((AssetsObject?) -> Unit)? = null,
    var onAssetLoadingStart: ((AssetsObject) -> Unit)? = null,
    var onAssetLoadingComplete: ((AssetsObject?) -> Unit)? = null,
) : FrameLayout(context, attrs, defStyleAttr) {
    @JvmField var assetsObject: AssetsObject? = null
    val imageView: UCDSimpleImageView = UCDSimpleImageView(context)
    /**
     * Captured before any bind changes the scale type, so the thin-asset check can restore the
     * original after a FIT_XY stretch.
     */
    private val defaultScaleType: ImageView.ScaleType = imageView.scaleType
    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                Log.d(TAG, "UCDAssetsView double_tapped")
                // Passes the asset as it is now, which can be null if no bind has run yet.
                onAssetDoubleClick?.invoke(assetsObject)
                return super.onDoubleTap(e)
            }
        })
    /**
     * These four fields are set on each bindAsset call and reused by the foil helpers and by the
     * rebind in onAttachedToWindow.
     */
    private var viewModelUiState: UCDViewModelUIState? = null
    private var configurations: UCDConfigurations? = null
    private var subTemplate: UCDSubTemplate? = null
    private var globalSafeZone: RectF? = null
    /**
     * The foil coroutine from the latest foil bind. bindAsset reads isActive to force a reload,
     * and onDetachedFromWindow cancels it.
     */
    var job: Job? = null
    /**
     * The plain Glide target. It is set to null once the load succeeds or fails, so it only refers
     * to a load that has not finished.
     */
    private var loadTarget: CustomTarget<Drawable>? = null
    /**
     * Set only when detaching interrupts an active foil job, so the next attach runs bindAsset
     * again.
     */
    private var rebindOnAttach = false

    init {
        clipChildren = false
        // clipToOutline limits drawing to the view's outline, while clipChildren false lets the
        // child image draw outside its own bounds.
        clipToOutline = true
        setOnClickListener {
            Log.d("UCDAssetsView", "UCDAssetsView clicked isSelected=${assetsObject?.isBeingEdited()}")
            onAssetClick?.invoke(assetsObject!!)
        }
    }

    /**
     * Main dispatcher, so code in the foil job touches the image view on the UI thread and
     * switches to IO only for the blocking fetches.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Builds a 13-element array as text: quoted area width, height, left and top (each "0" when
     * there is no area), the quoted effects URL, the quoted foil color path, false, the scale, the
     * large-web flag, true, the scodix flag, the scale again, and an effects JSON object. With a
     * 100×40 area at (10,20) and scale 2.0 it starts ["100","40","10","20",… and ends
     * …,2.0,{"layer_times_scodix_web":5}].
     */
    private fun getFoilAssetsComposite(): String {
        val area = this.assetsObject?.area
        val stampId = configurations?.foilStampColorId
        val color = configurations?.foilColors?.firstOrNull { it.id == stampId }
        val effects = JSONObject()
        effects.put("layer_times_scodix_web", 5)
        val effectsStr = effects.toString()
        // A null color prints as the text null, but bindAsset only calls this once a matching foil
        // color has been found.
        val colorStr = "\"${color?.filePath}\""
        return listOf(
            "\"${area?.width() ?: 0}\"",
            "\"${area?.height() ?: 0}\"",
            "\"${area?.left ?: 0}\"",
            "\"${area?.top ?: 0}\"",
            "\"${
                resolveEffectsUrl(
                    assetsObject?.signedUrl, configurations, subTemplate
                )
            }\"",
            colorStr,
            false,
            configurations?.scale ?: 1.0,
            configurations?.flags?.ucdLargeWeb ?: 0,
            true,
            configurations?.flags?.isScodix ?: 0,
            configurations?.scale ?: 1.0,
            effectsStr
        ).joinToString(separator = ",", prefix = "[", postfix = "]")
    }

    /**
     * Returns an empty string for a null URL. Sample photos use the URL unchanged. Other assets go
     * through their effects' generateEffectsUrl, and the raw URL is used when there are no effects
     * or that call returns null.
     */
    private fun resolveEffectsUrl(
        url: String?, configurations: UCDConfigurations?, subTemplate: UCDSubTemplate?
    ): String {
        if (url != null) {
            return if (assetsObject?.isSamplePhoto(configurations) == true) {
                url
            } else {
                assetsObject?.effects?.generateEffectsUrl(
                    url, configurations, assetsObject, subTemplate
                ) ?: url
            }
        } else {
            return ""
        }
    }

    fun bindAsset(
        assetsObject: AssetsObject,
        configurations: UCDConfigurations?,
        subTemplate: UCDSubTemplate?,
        viewModelUiState: UCDViewModelUIState?
    ) {
        // The old URL and effect color are captured before the fields are overwritten, so the
        // plain-load branch can skip reloading an image that has not changed.
        val oldFileUrl = this.assetsObject?.signedUrl
        val oldEffectColor = this.assetsObject?.effectColor
        this.assetsObject = assetsObject
        this.viewModelUiState = viewModelUiState
        this.subTemplate = subTemplate
        this.configurations = configurations
        val clientScale = viewModelUiState?.clientScale ?: 1.0
        val layoutParams = calLayoutParamBySlot(assetsObject, clientScale)
        val totalScale = assetsObject.zoom ?: 1.0
        val orbg = assetsObject.w ?: 0.0
        val orbgH = assetsObject.h ?: 0.0
        val isBackLogo = assetsObject.isBackLogo()
        // Example: w 200, zoom 1.5, client scale 0.5 gives objW 150. The floor of 1 keeps a zero
        // or missing size from making an empty layout.
        val objW = (orbg * totalScale * clientScale).coerceAtLeast(1.0)
        val objH = (totalScale * orbgH * clientScale).coerceAtLeast(1.0)
        if (isBackLogo == 1 && !assetsObject.file.isNullOrEmpty() && configurations != null) {
            configurations.siteId?.toInt()
        }
        // True when isLogo is null or 1. Only an explicit other value keeps the size from
        // calLayoutParamBySlot.
        if (assetsObject.isLogo?.let { it == 1 } != false) {
            layoutParams.width = objW.roundToInt()
            layoutParams.height = objH.roundToInt()
        }
        // Very thin assets (ratio above 10:1) are stretched to fill their bounds.
        val d = orbg
        val d2 = orbgH
        // Both a thin side of at most 5 and a ratio above 10 are needed. For example, w 4 and h 50
        // (ratio 12.5) is stretched, but w 6 and h 100 is not, because 6 is above 5.
        if ((d > 0.0 && d <= 5.0 && d2 / d > 10.0) || (d2 > 0.0 && d2 <= 5.0 && d / d2 > 10.0)) {
            imageView.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            imageView.scaleType = defaultScaleType
        }
        // The copy is taken before the pan margins are written, so those margins go only into the
        // params passed to the image view below.
        this.layoutParams = LayoutParams(layoutParams)
        layoutParams.leftMargin = ((assetsObject.panX ?: 0.0) * clientScale).roundToInt()
        layoutParams.topMargin = ((assetsObject.panY ?: 0.0) * clientScale).roundToInt()
        // The first bind adds the image view. Later binds only update its params, so the child is
        // never added twice.
        if (imageView.parent == null) {
            this.addView(imageView, layoutParams)
        } else {
            updateViewLayout(imageView, layoutParams)
        }
        val signedUrl = assetsObject.signedUrl
        // Fires on every bind. Each branch below reports completion when its load settles, but a
        // load that is cancelled first reports nothing.
        onAssetLoadingStart?.invoke(assetsObject)
        if (assetsObject.isQrCode()) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        val stampId = configurations?.foilStampColorId
        val color = configurations?.foilColors?.firstOrNull { it.id == stampId }
        // Universal products showing a sample photo skip network loading and go to the placeholder
        // branch at the end.
        if (!isUniversalProduct(configurations) || !assetsObject.isSamplePhoto(configurations)) {
            if (assetsObject.isFoilAsset() && color != null) {
                cancelPendingLoads()
                // Without a sub-template the image size falls back to 1, which clamps the area to
                // at most one pixel from its left or top.
                val imageW = this.subTemplate?.webW?.roundToInt() ?: 1
                val imageH = this.subTemplate?.webH?.roundToInt() ?: 1
                val area = this.assetsObject?.area
                // Example: web width 800 and area left -10, right 900 gives left 0 and width 900
                // clamped to 800. A width or height of 0 shows nothing and completes at once.
                val areaLeft = (area?.left?.toInt() ?: 0).coerceAtLeast(0)
                val areaTop = (area?.top?.toInt() ?: 0).coerceAtLeast(0)
                val areaWidth = ((area?.right?.toInt() ?: 0) - areaLeft)
                    .coerceAtMost(imageW - areaLeft)
                    .coerceAtLeast(0)
                val areaHeight = ((area?.bottom?.toInt() ?: 0) - areaTop)
                    .coerceAtMost(imageH - areaTop)
                    .coerceAtLeast(0)
                if (areaWidth <= 0 || areaHeight <= 0) {
                    imageView.setImageDrawable(null)
                    onAssetLoadingComplete?.invoke(this.assetsObject)
                } else {
                    job = scope.launch {
                        val animatedDrawable =
                            AnimatedVectorDrawableCompat.create(
                                context,
                                R.drawable.vector_loading_spinner
                            )
                        imageView.setImageDrawable(animatedDrawable)
                        imageView.setBackgroundResource(R.color.transparent)
                        animatedDrawable?.start()
                        // Glide's submit().get() blocks, so it runs on IO, and runCatching turns
                        // any failure into null, which the branches below then handle.
                        val originalBitmap = withContext(Dispatchers.IO) {
                            runCatching {
                                Glide.with(this@UCDAssetsView).asBitmap()
                                    .load(
                                        resolveEffectsUrl(
                                            signedUrl,
                                            this@UCDAssetsView.configurations,
                                            this@UCDAssetsView.subTemplate
                                        )
                                    ).submit().get()
                            }.getOrNull()
                        }
                        if (originalBitmap == null) {
                            animatedDrawable?.stop()
                            imageView.setImageDrawable(null)
                            onAssetLoadingComplete?.invoke(this@UCDAssetsView.assetsObject)
                        } else {
                            val foilBitmap = withContext(Dispatchers.IO) {
                                runCatching {
                                    Glide
                                        .with(this@UCDAssetsView)
                                        .asBitmap()
                                        .load(
                                            resolveEffectsUrl(
                                                color.filePath,
                                                this@UCDAssetsView.configurations,
                                                this@UCDAssetsView.subTemplate
                                            )
                                        )
                                        .submit()
                                        .get()
                                }.getOrNull()
                            }
                            // When the foil color image fails, the plain asset bitmap is still
                            // shown instead of an empty view.
                            if (foilBitmap == null) {
                                animatedDrawable?.stop()
                                imageView.setImageBitmap(originalBitmap)
                                onAssetLoadingComplete?.invoke(this@UCDAssetsView.assetsObject)
                            } else {
                                val composite = getFoilAssetsComposite()
                                val url = this@UCDAssetsView.configurations?.ipsUrl
                                val compositeBitmap = getCompositeBitmap(
                                    composite, url
                                )
                                animatedDrawable?.stop()
                                imageView.setBackgroundResource(R.color.transparent)
                                imageView.setImageBitmap(compositeBitmap)
                                onAssetLoadingComplete?.invoke(this@UCDAssetsView.assetsObject)
                            }
                        }
                    }
                }
            } else {
                // A foil job still running from an earlier bind would otherwise keep writing into
                // the image view, so it forces a reload that cancels the job.
                val foilPending = job?.isActive == true
                // The image is reloaded when the URL or effect color changed, or when a foil load
                // was still running. Otherwise the current image is kept and completion is
                // reported at once.
                if (oldFileUrl != signedUrl || oldEffectColor != assetsObject.effectColor || foilPending) {
                    cancelPendingLoads()
                    // Each bind creates a new target. cancelPendingLoads clears the previous one
                    // so that an older response cannot overwrite a newer image.
                    loadTarget = Glide.with(this)
                        .load(resolveEffectsUrl(signedUrl, configurations, subTemplate))
                        .into(object : CustomTarget<Drawable>() {
                            private var animatedDrawable: AnimatedVectorDrawableCompat? = null
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                loadTarget = null
                                animatedDrawable?.stop()
                                imageView.setBackgroundResource(R.color.transparent)
                                imageView.setImageDrawable(resource)
                                onAssetLoadingComplete?.invoke(assetsObject)
                            }

                            // Left empty, so clearing a target through cancelPendingLoads keeps
                            // whatever is currently drawn until the next load replaces it.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onLoadStarted(placeholder: Drawable?) {
                                // Each target makes its own spinner here, and onResourceReady and
                                // onLoadFailed stop that same instance.
                                animatedDrawable = AnimatedVectorDrawableCompat.create(
                                    context,
                                    R.drawable.vector_loading_spinner
                                )
                                imageView.setImageDrawable(animatedDrawable)
                                imageView.setBackgroundResource(R.color.transparent)
                                animatedDrawable?.start()
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                loadTarget = null
                                animatedDrawable?.stop()
                                imageView.setImageDrawable(null)
                                onAssetLoadingComplete?.invoke(assetsObject)
                            }
                        })
                } else {
                    onAssetLoadingComplete?.invoke(assetsObject)
                }
            }
        } else {
            cancelPendingLoads()
            // In side mode the sample placeholder and its background are hidden. Otherwise the
            // bundled sample image is shown with its background.
            if (viewModelUiState?.isSideMode == true) {
                imageView.setImageDrawable(null)
                imageView.setBackgroundResource(R.color.transparent)
            } else {
                imageView.setImageResource(R.drawable.ucd_asset_sample_image)
                imageView.setBackgroundResource(R.drawable.uucd_asset_bg)
            }
            onAssetLoadingComplete?.invoke(assetsObject)
        }
    }

    /**
     * Builds the request from the URL passed in, the item directory and the asset path after
     * "assets". The file parameter is encoded with slashes kept, the composite is fully encoded,
     * and the bitmap is loaded synchronously on IO at the sub-template web size (default 1×1).
     */
    private suspend fun getCompositeBitmap(
        composite: String, url: String?
    ): Bitmap? {
        val imageW = subTemplate?.webW?.roundToInt() ?: 1
        val imageH = subTemplate?.webH?.roundToInt() ?: 1
        val itemDir = configurations?.itemDir
        // Example: a signed URL ending in /assets/abc.png gives "/abc.png", so the file becomes
        // itemDir/assets/abc.png. Without "assets" in it the name is empty.
        val fileName = assetsObject?.signedUrl?.substringAfter("assets", "")
        val imageUrl =
            "$url/makeFoilText?file=${Uri.encode("$itemDir/assets$fileName", "/")}&makeFoilText=${Uri.encode(composite)}&c=YOUR_IPS_KEY"
        return withContext(Dispatchers.IO) {
            FPImageLoader
                .getInstance()
                .loadBitmapSync(
                    imageUrl, FPImageSize(imageW, imageH), null
                )
        }
    }

    /**
     * Returns false with no asset, when it is not editable, when it is a back logo, or when it is
     * immovable unless the product is a cut keychain. Otherwise it checks the point against this
     * view's left, top, right and bottom, which are in parent coordinates, so the event must be
     * too. Points exactly on an edge do not count.
     */
    fun canHandleTouch(ev: MotionEvent): Boolean {
        assetsObject?.let {
            if (it.noEditable == 1) return false
            if (it.isBackLogo() == 1) return false
            if (it.immovable == 1 && !isCutKeychain(configurations)) return false
            if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                return true
            }
            return false
        }
        return false
    }

    /**
     * The rectangle is in parent coordinates. requestLayout makes onLayout convert it into this
     * view's clip bounds.
     */
    fun setGlobalSafeZone(globalRectInParent: RectF) {
        globalSafeZone = globalRectInParent
        requestLayout()
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        globalSafeZone?.let {
            val lp = this.layoutParams as? MarginLayoutParams
            val mLeft = (lp?.leftMargin ?: 0).toFloat()
            val mTop = (lp?.topMargin ?: 0).toFloat()
            // The parent rectangle is moved into local space by subtracting this view's margins.
            // For example, a zone (100,50,300,250) with margins (120,40) gives a local clip of
            // (-20,10,180,210).
            val localLeft = it.left - mLeft
            val localTop = it.top - mTop
            val localRight = it.right - mLeft
            val localBottom = it.bottom - mTop
            Log.d(TAG, "onLayout: globalSafeZone=(${it.left},${it.top},${it.right},${it.bottom})")
            Log.d(
                TAG,
                "onLayout: this=(${this.left},${this.top},${this.right},${this.bottom}), margins=(${mLeft},${mTop})"
            )
            Log.d(TAG, "onLayout: localClip=($localLeft,$localTop,$localRight,$localBottom)")
            clipBounds =
                Rect(
                    localLeft.roundToInt(),
                    localTop.roundToInt(),
                    Math.max(localLeft, localRight).roundToInt(),
                    Math.max(localTop, localBottom).roundToInt()
                )
            Log.d(TAG, "onLayout: final this.clipBounds=(${clipBounds})")
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector sees every event. Only when it reports the event handled is normal click
        // handling skipped.
        if (event != null && gestureDetector.onTouchEvent(event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Cancels both the foil coroutine and the Glide target, so any branch can start a new load
     * without an older one finishing on top of it.
     */
    private fun cancelPendingLoads() {
        job?.cancel()
        loadTarget?.let { Glide.with(this).clear(it) }
        loadTarget = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only a foil job that is still active leads to a rebind. A finished job, or a plain Glide
        // load, is left as it is.
        if (job?.isActive == true) {
            job?.cancel()
            rebindOnAttach = true
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (rebindOnAttach) {
            rebindOnAttach = false
            // Reuses the stored configurations, sub-template and UI state. A foil asset takes the
            // foil branch again, which always starts a new job.
            assetsObject?.let { bindAsset(it, configurations, subTemplate, viewModelUiState) }
        }
    }

    companion object {
        private const val TAG = "UCDAssetsView"
    }
}
