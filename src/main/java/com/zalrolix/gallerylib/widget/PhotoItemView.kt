/*
 * Builds a square photo cell in which a rounded, center-cropped photo fills 98.5% of the width and
 * small overlay views sit on top of it. The init block creates and adds every child in code, so
 * under default drawing order each child added later covers the earlier ones. onMeasure sizes the
 * cell from the width alone and measures each child. onLayout then places the children around the
 * centered photo using an inset taken from those measured sizes, so it relies on measure having
 * run first.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.zalrolix.fpie.R

class PhotoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CustomLayout(context, attrs, defStyleAttr) {
    val imgPhoto: ShapeableImageView
    val imgPhotoMulti: AppCompatImageView
    val imgSelected: AppCompatImageView
    val imgOrderedPhoto: ShapeableImageView
    val tvBestPhoto: BestPhotoTextView
    val ivBestPhoto: AppCompatImageView
    val tvSimilarPhoto: SimilarPhotoTextView
    val ivSimilarPhoto: AppCompatImageView
    val tvBadPhoto: BadPhotoTextView
    val ivBadPhoto: AppCompatImageView
    val tvDebugScore: TextView

    /**
     * Centers the photo and anchors most overlays to its top-left corner; e.g. a 400 px cell with
     * a 394 px photo gives paddingLeft = paddingTop = (400 - 394) / 2 = 3.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val viewWidth = measuredWidth
        val paddingLeft = (viewWidth - imgPhoto.measuredWidth) / 2
        val paddingTop = (measuredHeight - imgPhoto.measuredHeight) / 2
        layout(imgPhoto, paddingLeft, paddingTop)
        // The multi-photo icon goes at the photo's top-right: its right edge lands scaleToPx(6)
        // inside the photo's right edge, and it is shifted down by the same amount.
        layout(
            imgPhotoMulti,
            viewWidth - paddingLeft - imgPhotoMulti.measuredWidth - scaleToPx(6),
            scaleToPx(6) + paddingTop
        )
        // The selection mark is anchored to the cell rather than the photo, with its right and
        // bottom edges 6% of the cell size in from the cell's edges, e.g. 24 px in a 400 px cell.
        layout(
            imgSelected,
            viewWidth - imgSelected.measuredWidth - (viewWidth * 0.06f).toInt(),
            measuredHeight - imgSelected.measuredHeight - (measuredHeight * 0.06f).toInt()
        )
        // Shares the photo's origin, and its rounded top-left corner uses the same radius as the
        // photo.
        layout(imgOrderedPhoto, paddingLeft, paddingTop)

        // Each label strip starts at the photo's origin and its icon is inset by scaleToPx(2), so
        // all three pairs occupy the same spot.
        layout(tvBestPhoto, paddingLeft, paddingTop)
        layout(ivBestPhoto, scaleToPx(2) + paddingLeft, scaleToPx(2) + paddingTop)

        layout(tvSimilarPhoto, paddingLeft, paddingTop)
        layout(ivSimilarPhoto, scaleToPx(2) + paddingLeft, scaleToPx(2) + paddingTop)

        layout(tvBadPhoto, paddingLeft, paddingTop)
        layout(ivBadPhoto, scaleToPx(2) + paddingLeft, scaleToPx(2) + paddingTop)

        // Bottom-left of the photo, with its bottom edge scaleToPx(3) above the photo's bottom
        // edge.
        layout(tvDebugScore, scaleToPx(3) + paddingLeft, (imgPhoto.measuredHeight + paddingTop) - tvDebugScore.measuredHeight - scaleToPx(3))
    }

    /**
     * Only the width spec is read, so the cell is always square and the height spec is ignored; a
     * width size of 0 gives zero-sized children.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, width)

        // The photo is forced to exactly 98.5% of the width in both directions (400 → 394 px);
        // onLayout splits the leftover into the centering inset.
        var childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec((measuredWidth * 0.985f).toInt(), MeasureSpec.EXACTLY)
        var childHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec((measuredWidth * 0.985f).toInt(), MeasureSpec.EXACTLY)
        imgPhoto.measure(childWidthMeasureSpec, childHeightMeasureSpec)

        measureChild(imgPhotoMulti)
        measureChild(imgSelected)
        measureChild(imgOrderedPhoto)

        // Each label strip is exactly as wide as the photo and scaleToPx(20) tall.
        childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec((measuredWidth * 0.985f).toInt(), MeasureSpec.EXACTLY)
        childHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(scaleToPx(20), MeasureSpec.EXACTLY)
        tvBestPhoto.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        measureChild(ivBestPhoto)

        childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec((measuredWidth * 0.985f).toInt(), MeasureSpec.EXACTLY)
        childHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(scaleToPx(20), MeasureSpec.EXACTLY)
        tvSimilarPhoto.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        measureChild(ivSimilarPhoto)

        childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec((measuredWidth * 0.985f).toInt(), MeasureSpec.EXACTLY)
        childHeightMeasureSpec =
            MeasureSpec.makeMeasureSpec(scaleToPx(20), MeasureSpec.EXACTLY)
        tvBadPhoto.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        measureChild(ivBadPhoto)

        measureChild(tvDebugScore)
    }

    /**
     * The add order sets the stacking: the photo goes in first at the bottom and the debug score
     * goes in last on top.
     */
    init {
        imgPhoto = ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP

            val builder = ShapeAppearanceModel.builder()
            builder.setAllCornerSizes(scaleToPx(4).toFloat())
            shapeAppearanceModel = builder.build()
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(this)
        }
        // multi-photo icon
        imgPhotoMulti = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.g_ic_instagram_multi_photo)
            it.visibility = View.GONE
            it.layoutParams = LayoutParams(dpToPx(16f).toInt(), dpToPx(16f).toInt())
            addView(it)
        }
        // Left visible with no image set here; the 2.5 dp padding keeps its drawable inside the 24
        // dp box.
        imgSelected = AppCompatImageView(context).also {
            it.layoutParams = LayoutParams(dpToPx(24f).toInt(), dpToPx(24f).toInt())
            val padding = dpToPx(2.5f).toInt()
            it.setPadding(padding, padding, padding, padding)
            addView(it)
        }
        imgOrderedPhoto = ShapeableImageView(context).also {
            val builder = ShapeAppearanceModel.builder()
            builder.setTopLeftCornerSize(scaleToPx(4).toFloat())
            it.shapeAppearanceModel = builder.build()
            it.setImageResource(R.drawable.g_ordered_icon)
            it.layoutParams = LayoutParams(dpToPx(36f).toInt(), dpToPx(36f).toInt())
            addView(it)
            it.visibility = View.GONE
        }
        // The three label strips use one shared background drawable and differ only in their class
        // and their paired icon.
        tvBestPhoto = BestPhotoTextView(context).also {
            it.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(20f).toInt()
            )
            it.setBackgroundResource(R.drawable.g_shape_best_photo)
            it.visibility = View.GONE
            addView(it)
        }
        ivBestPhoto = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.g_ic_best_photo_small)
            it.visibility = View.GONE
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(it)
        }
        tvSimilarPhoto = SimilarPhotoTextView(context).also {
            it.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(20f).toInt()
            )
            it.setBackgroundResource(R.drawable.g_shape_best_photo)
            it.visibility = View.GONE
            addView(it)
        }
        ivSimilarPhoto = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.g_ic_similar_photo_small)
            it.visibility = View.GONE
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(it)
        }
        tvBadPhoto = BadPhotoTextView(context).also {
            it.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(20f).toInt()
            )
            it.setBackgroundResource(R.drawable.g_shape_best_photo)
            it.visibility = View.GONE
            addView(it)
        }
        ivBadPhoto = AppCompatImageView(context).also {
            it.setImageResource(R.drawable.g_ic_bad_photo_small)
            it.visibility = View.GONE
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(it)
        }
        // White 9 sp text on black at alpha 178 of 255, roughly 70% opaque.
        tvDebugScore = TextView(context).also {
            it.setTextColor(Color.WHITE)
            it.setBackgroundColor(Color.argb(178, 0, 0, 0))
            it.textSize = 9f
            it.setPadding(scaleToPx(3), scaleToPx(1), scaleToPx(3), scaleToPx(1))
            it.visibility = View.GONE
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Added with its own params after construction, while the other children add themselves
        // inside their builders.
        addView(tvDebugScore, tvDebugScore.layoutParams)
    }
}
