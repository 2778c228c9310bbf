package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.alnoro.wrenda.commonlibrary.tools.ui.debounce
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.views.ImageTouchView
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One photo slot of a page: the photo in an ImageTouchView that the user pans and zooms, a
 * spinner while it loads, and the shape mask bitmaps the slot is cut with. It reports through the
 * callbacks it is created with; PhotoInteractionListener hands the touch view's events on.
 */
@SuppressLint("ViewConstructor")
class UCDPhotoView(
    context: Context,
    @JvmField var photoObject: PhotoObject?,
    @JvmField var subTemplate: UCDSubTemplate?,
    @JvmField var photoClicked: (PhotoObject) -> Unit = {},
    @JvmField var photoPositionChange: (PhotoObject?, Boolean) -> Unit = { _, _ -> },
    @JvmField var photoGestureChange: (PhotoObject?, Boolean) -> Unit = { _, _ -> },
    @JvmField var photoDoubleClicked: (PhotoObject?) -> Unit = {},
    @JvmField var photoLoadComplete: ((PhotoObject?) -> Unit)? = null,
) : FrameLayout(context) {

    val touchView = ImageTouchView(context)
    private val loadingView = ProgressBar(context).apply { visibility = View.GONE }
    val isPreviewRunning = AtomicBoolean(false)
    /** Set while the page itself moves the photo, so the change isn't reported back. */
    @JvmField var shouldNotifyChange = false
    var touchMode = 0
    var mainBitmap: Bitmap? = null
    /** The slot's shape, scaled to the view; it masks the photo when set. */
    var scaledBitmap: Bitmap? = null
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    init {
        addView(touchView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        val listener = PhotoInteractionListener(this)
        touchView.setOnImagePositionChangeListener(listener)
        touchView.setGestureListener(listener)
        touchView.setOnDoubleClickListener(listener)
    }

    fun onPhotoClick() {
        photoObject?.let(photoClicked)
    }

    /** The photo moved in its slot: reported once the moves stop for 200 ms. */
    fun notifyPositionChanged() {
        debounce(200L) { photoPositionChange(photoObject, true) }
    }

    /** True when the loaded photo is another one than the slot shows now. */
    fun hasPhotoChanged(photoObject: PhotoObject?): Boolean =
        this.photoObject?.id != photoObject?.id || this.photoObject?.getPhotoPath() != photoObject?.getPhotoPath()

    fun startLoadingAnimation() {
        loadingView.visibility = View.VISIBLE
    }

    fun stopLoadingAnimation() {
        loadingView.visibility = View.GONE
    }

    fun onPhotoResourceRead(bitmap: Bitmap, photoObject: PhotoObject, sourceUrl: String, subTemplate: UCDSubTemplate?) {
        this.subTemplate = subTemplate
        mainBitmap = bitmap
        touchView.setImageBitmap(bitmap)
        post(HolderPostRunnable(this, photoObject, bitmap, 0))
    }

    fun handleLoadFailure(photoObject: PhotoObject, sourceUrl: String, subTemplate: UCDSubTemplate?) {
        stopLoadingAnimation()
        photoLoadComplete?.invoke(photoObject)
    }

    /** The shape bitmap with the photo's slot cut out of the page-sized mask. */
    fun processShapeBitmap(bitmap: Bitmap, photoObject: PhotoObject): Bitmap? {
        val pageW = subTemplate?.webW ?: return bitmap
        val pageH = subTemplate?.webH ?: return bitmap
        val x = ((photoObject.x ?: 0.0) / pageW * bitmap.width).toInt().coerceIn(0, bitmap.width - 1)
        val y = ((photoObject.y ?: 0.0) / pageH * bitmap.height).toInt().coerceIn(0, bitmap.height - 1)
        val w = ((photoObject.w ?: pageW) / pageW * bitmap.width).toInt().coerceIn(1, bitmap.width - x)
        val h = ((photoObject.h ?: pageH) / pageH * bitmap.height).toInt().coerceIn(1, bitmap.height - y)
        return Bitmap.createBitmap(bitmap, x, y, w, h)
    }

    fun scaleShapeBitmap(bitmap: Bitmap?, photoObject: PhotoObject): Bitmap? {
        if (bitmap == null || width <= 0 || height <= 0) return null
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** Writes the touch view's pan and zoom back into the photo and reports it. */
    fun commitPhotoEdit() {
        photoPositionChange(photoObject, true)
    }

    fun recycleBitmaps() {
        scaledBitmap?.takeIf { !it.isRecycled }?.recycle()
        scaledBitmap = null
        mainBitmap = null
        touchView.setImageBitmap(null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val mask = scaledBitmap
        if (mask == null || mask.isRecycled) {
            super.dispatchDraw(canvas)
            return
        }
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        canvas.drawBitmap(mask, 0f, 0f, maskPaint)
        canvas.restoreToCount(layer)
    }

    companion object {
        const val defaultValue = 0
    }
}
