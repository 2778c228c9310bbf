/*
 * Custom view that previews a template layout as placeholder blocks. Each photo slot becomes a
 * filled rectangle, and each text slot becomes a stack of thin horizontal stripes. Slot
 * coordinates are scaled from the template's total width and height into viewWidth and viewHeight.
 * Two full-size ImageViews are added as children, so they draw on top of these blocks.
 */
package com.zalrolix.ucd.editmenuview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

/**
 * 一个用来显示 UCDTemplateLayoutOptions 的图片和文字的方块
 *
 */
class UCDSelectLayoutOptionsView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    val firstImageView: ImageView
    val secondImageView: ImageView
    var templateOptions: UCDSelectLayoutItem.UCDTemplateLayoutOptions? = null

    /**
     * onDraw scales into these pixel sizes, and while they stay 0 every block has zero size.
     */
    var viewWidth = 0
    var viewHeight = 0
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val stripeGap = DeviceUtil.dipToPixels(1.5f)
    val stripeHeight = DeviceUtil.dipToPixels(1.5f)

    init {
        firstImageView = ImageView(context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        secondImageView = ImageView(context).apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
        addView(this.firstImageView)
        addView(this.secondImageView)
        fillPaint.style = Paint.Style.FILL
        // A FrameLayout with no background skips onDraw, where the placeholder blocks are painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn when templateOptions is null. A zero total width or height makes the
        // scaled coordinates non-finite.
        templateOptions?.let { options ->
            val templateHeight = options.totalHeight.toDouble()
            val templateWidth = options.totalWidth.toDouble()
            options.photoList.forEach {
                fillPaint.color = ContextCompat.getColor(context, R.color.ucd_select_layout_option_bg)
                val photoLeft = it.x.toDouble()
                val photoTop = it.y.toDouble()
                // For example, totalWidth 1000, x 250, width 500 and viewWidth 200 give left 50
                // and right 150.
                val left = (photoLeft / templateWidth * viewWidth).toFloat()
                val top = (photoTop / templateHeight * viewHeight).toFloat()
                val right = ((photoLeft + it.width) / templateWidth * viewWidth).toFloat()
                val bottom = ((photoTop + it.height) / templateHeight * viewHeight).toFloat()
                canvas.drawRect(left, top, right, bottom, fillPaint)
            }
            options.textList.forEach {
                fillPaint.color = ContextCompat.getColor(context, R.color.ucd_select_layout_option_bg)
                val textTop = it.y.toDouble()
                val top = (textTop / templateHeight * viewHeight).toFloat()
                val bottom = ((textTop + it.height) / templateHeight * viewHeight).toFloat()
                val left = (it.x.toDouble() / templateWidth * viewWidth).toFloat()
                val right = ((it.x.toDouble() + it.width) / templateWidth * viewWidth).toFloat()
                // This is the number of extra stripes that fit. With stripeHeight and stripeGap
                // both 3 px and a 21 px box, (21 - 3) / 6 = 3, so the loop runs over 0..3 and
                // draws 4 stripes.
                val lineHeight = (bottom - top - stripeGap) / (stripeHeight + stripeGap)
                // 每行文字画成一条细横条
                for (index in 0..lineHeight.toInt()) {
                    // Stripe i is placed at top + i * (stripeHeight + stripeGap) and is
                    // stripeHeight tall.
                    canvas.drawRect(left, (index + 1) * stripeHeight + stripeGap * index + top, right, index * stripeHeight + stripeGap * index + top, fillPaint)
                }
            }
        }
    }
}
