/*
 * Draws a progress bar: a rounded track, an inset gradient fill whose width is progress divided by
 * maxProgress, and a percentage label. XML attributes read in init replace the resource defaults.
 * The gradient is built in onSizeChanged across the full view width, so the fill shows the start
 * color at low progress and reaches the end color only near full. Both progress setters clamp
 * their value and invalidate, and onMeasure takes the larger of minHeight and the suggested
 * minimum as the desired height.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.R as GalleryR
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 最佳图加载进度条：圆角轨道 + 渐变填充，并在进度上显示百分比文字。
 */
class BestPhotoProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Created only in onSizeChanged; until the view has a positive size it is null and the fill
     * draws without a gradient.
     */
    private var progressGradient: LinearGradient? = null

    /** 最大进度值，默认 100 */
    var maxProgress: Int = 100
        set(value) {
            // Keeping the maximum at 1 or more means every division by maxProgress in onDraw has a
            // non-zero divisor.
            field = value.coerceAtLeast(1)
            // Reassigning progress runs its setter again to clamp it to the new maximum: progress
            // 80 with maximum set to 50 becomes 50, and raising the maximum later does not bring
            // back 80.
            progress = progress // Re-calculate
            invalidate()
        }

    private val progressRect = RectF()
    private val progressFillRect = RectF()

    /** 控件整体背景 */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 进度条填充（使用渐变） */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /** 进度条上的百分比文字 */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Colors are resolved from resources at construction; init may replace them with XML attribute
     * values.
     */
    private var backgroundColor: Int = ContextCompat.getColor(context, R.color.g_best_photo_loading_progress_background_color)
    private var gradientStartColor: Int = ContextCompat.getColor(context, R.color.g_best_photo_loading_progress_gradient_start_color)
    private var gradientEndColor: Int = ContextCompat.getColor(context, R.color.g_best_photo_loading_progress_gradient_end_color)
    private var textColorOnProgress: Int = ContextCompat.getColor(context, android.R.color.white)
    private var textColor: Int = ContextCompat.getColor(context, R.color.g_best_photo_loading_progress_color)
    private var textPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)

    // 默认最小高度 24dp
    private var minHeight: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).roundToInt()

    /**
     * The 100dp default is capped at half the rect height when drawn, so the bar ends are fully
     * rounded.
     */
    private var cornerRadius: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics)

    /** 轨道相对边框内缩距离，像素 */
    private val barInset: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, resources.displayMetrics)

    /** 当前进度，范围 [0, maxProgress] */
    var progress: Int = 0
        set(value) {
            // Values are clamped: -5 becomes 0, and 150 with a maximum of 100 becomes 100.
            field = value.coerceIn(0, maxProgress)
            invalidate()
        }

    init {
        val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
        textPaint.textSize = defaultTextSize

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, GalleryR.styleable.bestPhotoAttrs)
            try {
                // The maximum is read before progress so that the XML progress is clamped against
                // the XML maximum, not the default of 100.
                maxProgress = typedArray.getInt(GalleryR.styleable.bestPhotoAttrs_best_photo_max, maxProgress)
                progress = typedArray.getInt(GalleryR.styleable.bestPhotoAttrs_best_photo_progress, progress)

                backgroundColor = typedArray.getColor(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_background_color,
                    backgroundColor
                )
                gradientStartColor = typedArray.getColor(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_gradient_start_color,
                    gradientStartColor
                )
                gradientEndColor = typedArray.getColor(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_gradient_end_color,
                    gradientEndColor
                )
                textColorOnProgress = typedArray.getColor(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_progress_text_color,
                    textColorOnProgress
                )
                textColor = typedArray.getColor(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_track_text_color,
                    textColor
                )
                textPaint.textSize = typedArray.getDimension(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_text_size,
                    textPaint.textSize
                )
                textPadding = typedArray.getDimension(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_text_padding,
                    textPadding
                )
                cornerRadius = typedArray.getDimension(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_corner_radius,
                    cornerRadius
                )

                minHeight = typedArray.getDimensionPixelSize(
                    GalleryR.styleable.bestPhotoAttrs_best_photo_min_height,
                    minHeight
                )
            } finally {
                // Recycling in finally releases the typed array even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }

        backgroundPaint.color = backgroundColor
        // Only a starting value; onDraw picks the text color again on every frame.
        textPaint.color = textColorOnProgress
        progressPaint.shader = progressGradient
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn before the view has been laid out with a real size.
        if (width <= 0 || height <= 0) return

        // Background track rectangle
        val paddingLeft = paddingLeft.toFloat()
        val paddingTop = paddingTop.toFloat()
        val paddingRight = width - paddingRight.toFloat()
        val paddingBottom = height - paddingBottom.toFloat()

        progressRect.set(
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom
        )

        // The radius is capped at half the height: a 24 px tall track gets radius 12, which gives
        // semicircular ends.
        val bgRadius = min(cornerRadius, progressRect.height() / 2f)
        canvas.drawRoundRect(progressRect, bgRadius, bgRadius, backgroundPaint)

        if (progress > 0) {
            val fillLeft = progressRect.left + barInset
            val fillTop = progressRect.top + barInset
            val fillRightMax = progressRect.right - barInset
            val fillBottom = progressRect.bottom - barInset
            // When the view is no larger than twice the inset, the fill rect would be empty or
            // inverted, so no fill is drawn.
            if (fillRightMax > fillLeft && fillBottom > fillTop) {
                val fillTrackWidth = fillRightMax - fillLeft
                // With a 200 px fill track and progress 30 of 100, the fill is 60 px wide.
                val fillWidth = (fillTrackWidth * (progress.toFloat() / maxProgress)).coerceIn(
                    0f,
                    fillTrackWidth
                )
                val fillRight = fillLeft + fillWidth
                progressFillRect.set(
                    fillLeft,
                    fillTop,
                    fillRight,
                    fillBottom
                )

                // The shader is set again on each draw, so a gradient replaced by a size change is
                // always used.
                progressPaint.shader = progressGradient
                val fillRadius = min(cornerRadius, progressFillRect.height() / 2f)
                canvas.drawRoundRect(progressFillRect, fillRadius, fillRadius, progressPaint)
            }
        }

        // 百分比数字：进度为 0 时靠左并用轨道文字色；否则右对齐于进度末端，进度覆盖文字时改用进度上的文字色
        val percentage = if (maxProgress > 0) {
            ((progress.toFloat() / maxProgress) * 100).roundToInt().coerceIn(0, 100)
        } else {
            0
        }
        val text = "$percentage%"
        val textWidth = textPaint.measureText(text)
        val textRadius = min(cornerRadius, progressRect.height() / 2f)
        // Ascent is negative, so subtracting half of ascent plus descent from the center line
        // places the glyphs in the middle of the track vertically.
        val textBaseline = progressRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f
        val trackLeftX = progressRect.left + textPadding
        // The rightmost text start that keeps the label and its padding inside the track.
        val trackRightTextMaxX = progressRect.right - textPadding - textWidth
        var textX = trackLeftX
        if (progress <= 0) {
            // At zero progress the label stays at the left padding and uses the track text color.
            textPaint.color = textColor
        } else {
            val fillLeftX = progressRect.left + barInset
            val fillRegionWidth = (progressRect.right - barInset - fillLeftX).coerceAtLeast(0f)
            // Same width as the drawn fill, minus the inset check; since progress never exceeds
            // the maximum, no clamp is needed.
            val fillWidth = fillRegionWidth * (progress.toFloat() / maxProgress)
            val fillRight = fillLeftX + fillWidth
            // 数字右对齐于可视条末端（含 padding），并限制在轨道内
            val alignedX = (fillRight - textPadding - textWidth)
                .coerceIn(trackLeftX, trackRightTextMaxX)
            // 太靠近左端时保持在左侧起始位置
            if (alignedX >= progressRect.left + textRadius * 0.4f) {
                textX = alignedX
            }

            val textRight = textX + textWidth
            // 可视条覆盖到文字右端（再加半个 padding）→ 进度上的文字色，否则轨道文字色
            textPaint.color = if (fillRight >= (textRight + textPadding * 0.5f)) {
                textColorOnProgress
            } else {
                textColor
            }
        }
        canvas.drawText(text, textX, textBaseline, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 默认高度取 minHeight 与建议最小高度的较大值
        val defaultHeightFromFixed = max(minHeight, suggestedMinimumHeight)

        // resolveSize uses the exact size when the parent fixes one, the smaller value under an
        // at-most limit, and the desired height when unspecified.
        val measuredH = resolveSize(defaultHeightFromFixed, heightMeasureSpec)

        // Width has no own default, so wrap_content gives only the suggested minimum width.
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            measuredH
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            // 水平渐变：start -> end
            progressGradient = LinearGradient(
                0f,
                h / 2f,
                w.toFloat(),
                h / 2f,
                gradientStartColor,
                gradientEndColor,
                Shader.TileMode.CLAMP
            )
            progressPaint.shader = progressGradient
        } else {
            // A zero size leaves no gradient, and onDraw returns early for that size anyway.
            progressGradient = null
        }
    }
}
