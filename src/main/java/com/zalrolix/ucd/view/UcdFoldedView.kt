package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvobex.corelib.model.FoldedOverlayInfo
import java.lang.ref.WeakReference

/**
 * A design shown as a folded card: the card overlay (the white one of the overlay info) with the
 * design drawn into the overlay's full-filled corners, given as fractions of the view's size. Two
 * children: the overlay, then the design.
 */
class UcdFoldedView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    private val overlayView = ImageView(context)
    private val designView = ImageView(context)
    private var overlayInfo: FoldedOverlayInfo? = null
    private var design: Bitmap? = null
    private var designTarget: CustomTarget<Bitmap>? = null

    init {
        overlayView.scaleType = ImageView.ScaleType.FIT_XY
        designView.scaleType = ImageView.ScaleType.MATRIX
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(designView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bind(url: String?, overlayInfo: FoldedOverlayInfo?, scopeRef: WeakReference<Any?>) =
        loadFoldedImage(url ?: "", overlayInfo, scopeRef)

    /** Loads the overlay and the design; with a fragment in scopeRef the loads follow its lifecycle. */
    fun loadFoldedImage(url: String, overlayInfo: FoldedOverlayInfo?, scopeRef: WeakReference<Any?>) {
        this.overlayInfo = overlayInfo
        design = null
        designView.setImageDrawable(null)
        val glide: RequestManager = (scopeRef.get() as? Fragment)?.let { Glide.with(it) } ?: Glide.with(this)
        glide.load(overlayInfo?.urls?.white).into(overlayView)
        designTarget?.let { glide.clear(it) }
        designTarget = glide.asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                design = resource
                designView.setImageBitmap(resource)
                measureAndLayout()
                // Laid out again once both children have their size.
                post(CallbackRunnable(this@UcdFoldedView, 4))
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                designView.setImageDrawable(null)
            }
        })
    }

    /** Maps the design's corners onto the overlay's full-filled corners for the current size. */
    fun measureAndLayout() {
        val bitmap = design ?: return
        val corners = overlayInfo?.positions?.fullFilled
        val w = width.toFloat()
        val h = height.toFloat()
        if (w == 0f || h == 0f) return
        val src = floatArrayOf(0f, 0f, bitmap.width.toFloat(), 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), 0f, bitmap.height.toFloat())
        val points = listOf(corners?.tl, corners?.tr, corners?.br, corners?.bl)
        val matrix = Matrix()
        if (points.all { it?.x != null && it.y != null }) {
            val dst = points.flatMap { listOf((it!!.x!! * w).toFloat(), (it.y!! * h).toFloat()) }.toFloatArray()
            matrix.setPolyToPoly(src, 0, dst, 0, 4)
        } else {
            // Without corners the design fills the view.
            matrix.setPolyToPoly(src, 0, floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h), 0, 4)
        }
        designView.imageMatrix = matrix
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measureAndLayout()
    }
}
