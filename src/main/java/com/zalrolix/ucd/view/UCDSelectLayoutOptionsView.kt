/*
 * Draws a scaled thumbnail of a template layout option. A shape image, a die-cut pattern and a
 * selection overlay are stacked as child ImageViews, while the view itself paints filled
 * rectangles for photo slots, bars for text lines and a logo marker. bindLayoutOptions maps
 * template coordinates, measured against totalWidth and totalHeight, into a centred photo area
 * inside the given size. It fills photoRects, textRects and selectionRect, loads both images, adds
 * a label over each logo slot and invalidates. onDraw reads that cached geometry and layoutOption,
 * so binding must come before drawing, and setSelected forwards the state to the overlay.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem.UCDTemplateLayoutOptions
import com.zalrolix.ucd.uistate.UCDSelectLayoutPhotoObject
import kotlin.math.roundToInt

@Suppress("NAME_SHADOWING")
class UCDSelectLayoutOptionsView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    companion object {
        const val NO_SELECTION_INDEX = 0
    }

    /**
     * Inset applied to the pattern image and subtracted on both sides of the given size before the
     * photo area is scaled.
     */
    private val padding = DeviceUtil.getDimensionPixelSize(
        AppInfo.getApplication(),
        R.dimen.dp_2
    )
    private val mainImageView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    private val patternImageView: ImageView = ImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_XY
        setPadding(padding, padding, padding, padding)
    }
    private val selectedImageView: ImageView = ImageView(context).also { imageView ->
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    /**
     * lateinit: onDraw reads it, and onDraw only runs once bindLayoutOptions has called
     * setWillNotDraw(false).
     */
    private lateinit var layoutOption: UCDTemplateLayoutOptions
    private var layoutWidth = 0
    private var layoutHeight = 0
    private var offsetY = 0
    private var offsetX = 0
    private var photoWidth = 1
    private var photoHeight = 1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).also { paint ->
        paint.style = Paint.Style.FILL
    }
    /**
     * Each text line is a bar lineHeight tall followed by a lineGap space, both 1.5dp converted to
     * pixels.
     */
    private val lineGap = DeviceUtil.dipToPixels(1.5f)
    private val lineHeight = DeviceUtil.dipToPixels(1.5f)
    /**
     * Geometry rebuilt on every bind. photoRects indices match layoutOption.photoList, and
     * textRects holds one list of line bars per text box.
     */
    private val photoRects = ArrayList<RectF>()
    private val textRects = ArrayList<ArrayList<RectF>>()
    private val selectionRect = RectF()
    private val strokeWidth = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_1).toFloat()

    /**
     * Children added later draw above earlier ones, so the selection overlay sits over the
     * pattern, and the pattern sits over the shape image.
     */
    init {
        addView(mainImageView)
        addView(patternImageView)
        addView(selectedImageView)
        selectedImageView.background = ContextCompat.getDrawable(context, R.drawable.ucd_background_selected_bg_diecut)
        paint.color = ContextCompat.getColor(context, R.color.ucd_select_layout_option_bg)
    }

    /**
     * Example with layoutWidth 200 and padding 4: the inner width is 192, photoWidth = round(192 ×
     * 0.942857…) = 181 and offsetX = (200 − 181) / 2 = 9, so the photo area spans x 9 to 190.
     */
    fun bindLayoutOptions(layoutOption: UCDTemplateLayoutOptions, layoutWidth: Int, layoutHeight: Int) {
        val layoutFixedSize: Int? = -1
        // A ViewGroup skips onDraw by default; this turns it on so the rectangles get painted.
        setWillNotDraw(false)
        this.layoutOption = layoutOption
        this.layoutWidth = layoutWidth
        this.layoutHeight = layoutHeight
        val paddings = padding * 2.0
        // 整个容器里，排除padding的横向的长度
        val innerContentWidth = layoutWidth - paddings
        val innerContentHeight = layoutHeight - paddings
        val photoHeight = (innerContentHeight * 0.9428571428571428).roundToInt()
        this.photoHeight = photoHeight
        val photoWidth = (innerContentWidth * 0.9428571428571428).roundToInt()
        this.photoWidth = photoWidth
        offsetX = ((layoutWidth - photoWidth) / 2.0).toInt().coerceAtLeast(0)
        offsetY = ((layoutHeight - photoHeight) / 2.0).toInt().coerceAtLeast(0)
        // Padding the shape image by the offsets confines it to the same centred photo area that
        // the rectangles use.
        mainImageView.setPadding(offsetX, offsetY, offsetX, offsetY)
        // Sizes the view to layoutWidth × layoutHeight through LinearLayout params.
        layoutParams = LinearLayout.LayoutParams(layoutWidth, layoutHeight)

        val layoutOption = layoutOption
        this.layoutOption = layoutOption

        photoRects.clear()
        textRects.clear()
        val photoList = layoutOption.photoList
        val textList = layoutOption.textList
        val webHeight = layoutOption.webHeight.toDouble()
        val webWidth = layoutOption.webWidth.toDouble()
        val totalWidth = layoutOption.totalWidth.toDouble()
        val totalHeight = layoutOption.totalHeight.toDouble()
        val logoPositionY = layoutOption.backLogoPosition.logoY
        // Each slot is scaled from template units to the photo area and shifted by the offsets.
        // Left and top are kept non-negative, and right and bottom are kept within the area size.
        // Example: totalWidth 1000, x 250, width 500, photoWidth 181 and offsetX 9 give left 54.25
        // and right 144.75.
        photoList.forEach { photo ->
            val left = ((photo.x) / (totalWidth)).let {
                (photoWidth * it).toFloat().coerceAtLeast(0f) + offsetX
            }
            val top = ((photo.y) / (totalHeight)).let {
                (photoHeight * it).toFloat().coerceAtLeast(0f) + offsetY
            }
            val right = ((photo.x + photo.width) / (totalWidth)).let {
                (photoWidth * it).toFloat().coerceAtMost(photoWidth.toFloat()) + offsetX
            }
            val bottom = ((photo.y + photo.height) / (totalHeight)).let {
                (photoHeight * it).toFloat().coerceAtMost(photoHeight.toFloat()) + offsetY
            }
            photoRects.add(RectF(left, top, right, bottom))
        }

        textList.forEach { text ->
            val lineRects = ArrayList<RectF>()
            val top = ((text.y) / (totalHeight)).let {
                (photoHeight * it).toFloat() + offsetY
            }
            val bottom =
                ((text.y + text.height) / (totalHeight)).let {
                    (photoHeight * it) + offsetY
                }
            val left = ((text.x) / (totalWidth)).let {
                (photoWidth * it).toFloat() + offsetX
            }
            val right = ((text.x + text.width) / (totalWidth)).let {
                (photoWidth * it).toFloat() + offsetX
            }
            // Counts how many whole bar-plus-gap steps fit after one gap. Example: with lineHeight
            // and lineGap both 3 px and a 20 px box, (20 − 3) / 6 = 2.83 gives 2 bars, at top+0..3
            // and top+6..9. A box shorter than one gap yields no bars.
            val lineCount = ((bottom - top - lineGap) / (lineHeight + lineGap)).toInt()
            for (i in 0 until lineCount) {
                val lineTop = i * lineHeight + lineGap * i + top
                lineRects.add(RectF(left, lineTop, right, (i + 1) * lineHeight + lineGap * i + top))
            }
            textRects.add(lineRects)
        }

        // The marker is drawn only when logoTag is set and logoY, webWidth and webHeight are all
        // positive; the webHeight check keeps the division below from dividing by zero. Otherwise
        // selectionRect is emptied and onDraw skips it.
        if (layoutOption.logoTag &&
            logoPositionY > 0 &&
            webWidth > 0 &&
            webHeight > 0) {
            // The bar's width is a fixed fraction of photoWidth, centred in the full layout width.
            // Its bottom is logoY scaled by webHeight, not totalHeight, into the photo area plus
            // half the bar height. That bottom is capped to stay a template-scaled margin above
            // the bottom offset.
            val contentLeft = ((layoutWidth - photoWidth * 0.1495327f) / 2f)
            val contentRight = contentLeft + photoWidth * 0.1495327f
            val logoHeight = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_1_5).toFloat()
            val sd = (logoHeight / 2 + (logoPositionY / webHeight * photoHeight).toFloat() + offsetY).coerceAtMost(
                layoutHeight - offsetY - (9f / totalHeight.toFloat()) * photoHeight
            )
            selectionRect.apply {
                left = contentLeft
                right = contentRight
                bottom = sd
                top = bottom - logoHeight
            }
        } else {
            selectionRect.setEmpty()
        }

        // A null shape clears the main image so a rebind does not keep the previous option's
        // picture; dieCut is handled the same way for the pattern.
        layoutOption.shape?.let { shapeUrl ->
            FPImageLoader.getInstance().displayImageWithResource(
                shapeUrl,
                layoutFixedSize,
                mainImageView,
                object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                    }
                }
            )
        } ?: kotlin.run {
            mainImageView.setImageBitmap(null)
        }

        layoutOption.dieCut?.let { patternUrl ->
            FPImageLoader.getInstance().displayImageWithResource(
                patternUrl,
                layoutFixedSize,
                patternImageView,
                object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                    }
                }
            )
        } ?: kotlin.run {
            patternImageView.setImageBitmap(null)
        }
        // Remove logo labels left from a previous bind
        children.filter { it.tag == "logo_text" }.toList().forEach { removeView(it) }
        // Adds an auto-sized label (5–25 sp) over each logo slot, using that slot's rect for its
        // size and margins; a slot with no rect is skipped.
        layoutOption.photoList.forEachIndexed { index: Int, photo: UCDSelectLayoutPhotoObject ->
            if (photo.isLogo) {
                photoRects.getOrNull(index)?.let { rect ->
                    val textView = AppCompatTextView(context, null).apply {
                        setText(R.string.ucd_logo_text)
                        textSize = 25f
                        gravity = Gravity.CENTER
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this,
                            5,
                            25,
                            1,
                            TypedValue.COMPLEX_UNIT_SP
                        )
                        // The next bind finds and removes the label by this tag.
                        tag = "logo_text"
                    }
                    val width = rect.width().toInt()
                    val height = rect.height().toInt()
                    addView(textView, FrameLayout.LayoutParams(width, height).apply {
                        leftMargin = rect.left.toInt()
                        topMargin = rect.top.toInt()
                    })
                }
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Logo slots are outlined with a stroke and other slots are filled. These rectangles are
        // painted before the children, so the images cover them except where the images are
        // transparent.
        photoRects.forEachIndexed { index, rect ->
            val photo = layoutOption.photoList.getOrNull(index)
            if (photo?.isLogo == true) {
                paint.apply {
                    style = Paint.Style.STROKE
                    strokeWidth = this@UCDSelectLayoutOptionsView.strokeWidth
                }
            } else {
                paint.apply {
                    style = Paint.Style.FILL
                    strokeWidth = 0f
                }
            }
            canvas.drawRect(rect, paint)
        }
        // Resets the paint to fill, since the last slot may have left it in stroke mode.
        paint.apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
        }
        // Stops at textRects.size in case textList and the cached rects differ in length.
        for (i in layoutOption.textList.indices) {
            if (i >= textRects.size) {
                break
            }
            textRects[i].forEach { rect ->
                canvas.drawRect(rect, paint)
            }
        }
        if (!selectionRect.isEmpty) {
            canvas.drawRect(selectionRect, paint)
        }
    }

    /**
     * Forwards selection to the overlay so its background drawable can reflect the selected state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedImageView.isSelected = selected
    }
}
