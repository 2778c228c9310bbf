/*
 * Builds a layered image display from a SuiteValue: inflate clears the children, adds a full-size
 * base image and/or overlay image through Glide, then places each overlay Data item as its own
 * image view, sorted by zOrder. addDataView turns each item's position into percent size and bias
 * constraints against overlayWidth and overlayHeight, which inflate stores first, so those fields
 * must be set before any item is added.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalrolix.ucd.model.Data
import com.zalrolix.ucd.model.SuiteValue

class RSVPSuiteView : ConstraintLayout {
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {}
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {}

    var overlayWidth = 0f
    var overlayHeight = 0f
    /**
     * Radius for the overlay image's top corners; zero skips rounding, and it must be set before
     * inflate to take effect.
     */
    var overlayLeftRightTopCorner = 0f

    fun addDataView(data: Data?) {
        if (data == null) return
        val dataImageView = ImageView(context)
        dataImageView.scaleType = ImageView.ScaleType.FIT_XY
        val imageUrl = data.url
        // A missing url falls back to a fixed preview image instead of leaving the view empty.
        Glide.with(context).load(imageUrl ?: "https://images.example/preview/6-61123-4-550-550-2024-dcpNone.jpg").into(dataImageView)
        val position = data.position
        // Size is a fraction of the overlay, e.g. width 100 on an overlay 400 wide gives 0.25; a
        // zero overlay dimension gives 0 instead of dividing by zero.
        val dataViewWidthPercent = (position?.width ?: 0f).let { if (overlayWidth == 0f) 0f else it / overlayWidth }
        val dataViewHeightPercent = (position?.height ?: 0f).let { if (overlayHeight == 0f) 0f else it / overlayHeight }
        // Bias is the offset relative to the free space left beside the view
        val dataViewXPercent = (position?.x ?: 0f).let {
            // Example: x 150, width 100, overlay 400 leaves 300 free, so the bias is 0.5 and the
            // left edge lands at 0.5 × 300 = 150; an item as wide as the overlay gets bias 0.
            val freeWidth = overlayWidth - (position?.width ?: 0f)
            if (freeWidth == 0f) 0f else it / freeWidth
        }
        val dataViewYPercent = (position?.y ?: 0f).let {
            val freeHeight = overlayHeight - (position?.height ?: 0f)
            if (freeHeight == 0f) 0f else it / freeHeight
        }

        // Zero sizes mean match-constraint, so the percents below set the real size, and pinning
        // all four sides to the parent lets the biases act.
        val layoutParams = ConstraintLayout.LayoutParams(0, 0)
        layoutParams.startToStart = LayoutParams.PARENT_ID
        layoutParams.endToEnd = LayoutParams.PARENT_ID
        layoutParams.topToTop = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        layoutParams.matchConstraintPercentWidth = dataViewWidthPercent
        layoutParams.matchConstraintPercentHeight = dataViewHeightPercent
        layoutParams.horizontalBias = dataViewXPercent
        layoutParams.verticalBias = dataViewYPercent
        addView(dataImageView, layoutParams)
    }

    fun inflate(suiteValue: SuiteValue?){
        // Clearing first keeps repeated calls from stacking old layers; a null value leaves the
        // view empty.
        this.removeAllViews()
        if(suiteValue == null) return
        suiteValue.let{
            it.img1?.let{ img1 ->
                val img1View = ImageView(context)
                img1View.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(context).load(img1).into(img1View)
                this.addView(img1View, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                // This return leaves only the img1 block, so when img1 is set but there is no _data,
                // the overlay branch still runs.
                val overlayDataList = suiteValue.suiteOverlay?._data ?: return@let
                overlayWidth = suiteValue.suiteOverlay?.width ?: 0f
                overlayHeight = suiteValue.suiteOverlay?.height ?: 0f
                // sortedBy puts null zOrder values first, and views added later draw above earlier
                // ones.
                val orderedOverlayDataList = overlayDataList.sortedBy{ dataVar -> dataVar?.zOrder }
                orderedOverlayDataList.forEach { data -> addDataView(data) }
            } //end of it.img1.let
            it.overlay?.let { overlay ->
                val overlayImageView = ImageView(context)
                overlayImageView.scaleType = ImageView.ScaleType.FIT_XY
                if (overlayLeftRightTopCorner == 0f) {
                    Glide.with(context).load(overlay).into(overlayImageView)
                } else {
                    // The arguments run top-left, top-right, bottom-right, bottom-left, so only
                    // the top corners are rounded.
                    Glide.with(context).load(overlay).apply(RequestOptions.bitmapTransform(GranularRoundedCorners(overlayLeftRightTopCorner, overlayLeftRightTopCorner, 0f, 0f))).into(overlayImageView)
                }
                this.addView(overlayImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                suiteValue.suiteOverlay?._data?.let { overlayDataList ->
                    overlayWidth = suiteValue.suiteOverlay?.width ?: 0f
                    overlayHeight = suiteValue.suiteOverlay?.height ?: 0f
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Removing the listener at once means the items are added on the first
                            // layout pass only, not on every later one.
                            this@RSVPSuiteView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val orderedOverlayDataList = overlayDataList.sortedBy{ dataVar -> dataVar?.zOrder }
                            orderedOverlayDataList.forEach { data -> addDataView(data) }
                        }
                    })
                }//end of _data.let
            }//end of overlay.let {
        }//end of suiteValue.let {
    }
}
