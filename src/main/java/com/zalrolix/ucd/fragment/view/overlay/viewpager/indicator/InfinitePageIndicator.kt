/*
 * Draws a row of dots for a pager's real pages, with the selected dot painted in the selected
 * color over the unselected ones. The owner sets the count through setRealDotCount, assigns
 * viewPager, and registers onPageChangeListener and dataSetObserver on the pager; the view
 * registers nothing itself. onPageScrolled turns a settled pager position into a dot index,
 * undoing the infinite adapter's placeholder shift, stores it in selectedPosition and redraws.
 * onMeasure sizes the view from the dot count and fixed pixel dimensions.
 */
package com.zalrolix.ucd.fragment.view.overlay.viewpager.indicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.view.overlay.viewpager.InfiniteViewPager
import java.util.concurrent.atomic.AtomicInteger

class InfinitePageIndicator: View {

    private val unselectedColor = resources.getColor(R.color.md_ucd_upselling_viewpage_dot_unselect, null)
    private val selectedColor = resources.getColor(R.color.primary_color)
    private val paint = Paint()
    /**
     * Raw pixel values, used in drawing and measuring without density scaling.
     */
    private val dotSize = 20
    private val dotSpacing = 20

    private var dotCount = 0
    private val selectedPosition = AtomicInteger(0)
    private var offset = 0f
    var viewPager: InfiniteViewPager? = null

    init {
        paint.isAntiAlias = true
    }

    constructor(context: Context, attr: AttributeSet?): super(context, attr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        val count = dotCount
        val spacing = dotSpacing
        val p = paint
        val size = dotSize
        for (i in 0 until count){
            p.color = unselectedColor
            // Dot i is centered at i * (size + spacing) + size / 2, e.g. dot 2 at 2 * 40 + 10 = 90
            // px, vertically centered.
            canvas.drawCircle(((i * (size + spacing)) + size / 2f), (measuredHeight / 2f), size / 2f, p)
        }
        p.color = selectedColor
        // selected dot, shifted by the current page offset
        canvas.drawCircle(((selectedPosition.get() * (size + spacing)) + size / 2f  + offset * (size + spacing)), (measuredHeight / 2f), size / 2f, p)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Covers count dots and count - 1 gaps, e.g. 4 dots give 3 * 20 + 4 * 20 = 140 px; zero
        // dots give -20, clamped to 0.
        val width = ((dotCount - 1) * dotSpacing + dotCount * dotSize).toFloat().coerceAtLeast(0f)
        var height = dotSize.toFloat()
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        when (heightSpecMode){
            // Height is the dot size unless the parent caps it lower or fixes it exactly.
            MeasureSpec.AT_MOST -> height = height.coerceAtMost(heightSpecSize.toFloat())
            MeasureSpec.UNSPECIFIED -> {}
            MeasureSpec.EXACTLY -> height = heightSpecSize.toFloat()
        }
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    fun setRealDotCount(count: Int){
        // Counts of 0 or 1 are ignored and the previous count kept, which is 0 at first, so no
        // dots are drawn.
        if (count > 1){
            this.dotCount = count
            requestLayout()
            invalidate()
        }
    }

    /**
     * Only redraws; a change in item count still needs setRealDotCount.
     */
    val dataSetObserver: DataSetObserver = object: DataSetObserver() {
        override fun onChanged() {
            invalidate()
        }

        override fun onInvalidated() {
            onChanged()
        }
    }

    val onPageChangeListener: ViewPager.OnPageChangeListener = object: ViewPager.OnPageChangeListener{
        // Mirrors the pager's scroll state on its own, with the same settled check as
        // InfiniteViewPager.
        private var scrollState = 0
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // offset ends up 0 in either branch, so the selected dot moves in whole steps rather
            // than sliding during a drag.
            if (dotCount > 0){
                if (position == 0 || position == dotCount){
                    this@InfinitePageIndicator.offset = 0f
                } else {
                    this@InfinitePageIndicator.offset = 0f
                }

                if (viewPager?.enableInfinite == true){
                    if ((scrollState == ViewPager.SCROLL_STATE_SETTLING || scrollState == ViewPager.SCROLL_STATE_IDLE)){
                        // With 3 dots: position 0, the leading placeholder, selects dot 2,
                        // position 4 selects dot 0, and positions 1 to 3 select dots 0 to 2.
                        if (positionOffset == 0f){
                            scrollState = ViewPager.SCROLL_STATE_IDLE
                            if (position == 0){
                                selectedPosition.set(dotCount - 1)
                            } else if (position == dotCount + 1){
                                selectedPosition.set(0)
                            } else {
                                selectedPosition.set(position - 1)
                            }
                        }
                    }
                } else {
                    // Without placeholders, pager positions equal dot indexes, updated only while
                    // settling.
                    if (scrollState == ViewPager.SCROLL_STATE_SETTLING){
                        selectedPosition.set(position)
                    }
                }
                invalidate()
            }
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
        }
    }

}
