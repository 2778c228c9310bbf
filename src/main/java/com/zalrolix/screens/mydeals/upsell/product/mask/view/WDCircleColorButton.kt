/*
 * Draws a circular color swatch button entirely as a layered background. The layers are an inset
 * transparent ring, a selection stroke in the primary color, an optional gray unselected stroke
 * and one filled pie slice per color. applyColors stores the selected color and the color list and
 * redraws, and setSelected records the state and redraws, so the background follows the latest
 * call. The programmatic constructor seeds sentinel values (Int.MIN_VALUE border color, -1 border
 * width and selected color) and a 3dp padding, then draws one slice of the given color.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.ArcShape
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

class WDCircleColorButton : AppCompatImageButton {
    constructor(context: Context, color: Int) : super(context, null) {
        unselectedBorderColor = Int.MIN_VALUE
        unselectedBorderWidth = -1
        selectedColor = -1
        colors = mutableListOf()
        backgroundPadding = DeviceUtil.dp2px(3F)
        applyColors(color, mutableListOf(color))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    // attrs
    var selectedStatus = false
    var showUnselectedBorder: Boolean = false
    /**
     * Int.MIN_VALUE means the gray_colors_dark_border resource is used instead.
     */
    var unselectedBorderColor = 0
    /**
     * Widths below 1dp in pixels are raised to 1dp when drawn, so the constructor's -1 gives a 1dp
     * stroke.
     */
    var unselectedBorderWidth = 0
    /**
     * -1 is also Color.WHITE as an ARGB int, so a white selected color turns on the unselected
     * border as well.
     */
    var selectedColor: Int = 0
    lateinit var colors: List<Int>

    var backgroundPadding = 0

    fun updateBackground() {
        if (colors.isEmpty()) {
            return
        }
        setBackgroundResource(0)
        val selectedBorderPadding = DeviceUtil.dp2px(6F) / 2
        val layers = mutableListOf<Drawable>()
        // transparent outside
        val transparentBg = ShapeDrawable(ArcShape(0F, 360F))
        // Under LayerDrawable's default nested padding, this padding insets every later layer,
        // leaving a transparent margin of backgroundPadding.
        transparentBg.setPadding(backgroundPadding, backgroundPadding, backgroundPadding, backgroundPadding)
        transparentBg.paint.color = Color.TRANSPARENT
        transparentBg.paint.style = Paint.Style.FILL
        layers.add(transparentBg)
        // selected border
        // always apply selected border
        val allArcShape = ShapeDrawable(ArcShape(0F, 360F))
        // This padding further insets the unselected border and the color slices, so the 2dp
        // selection stroke sits in a ring outside them. The stroke is transparent while not
        // selected.
        allArcShape.setPadding(
            selectedBorderPadding,
            selectedBorderPadding,
            selectedBorderPadding,
            selectedBorderPadding
        )
        allArcShape.paint.isAntiAlias = true
        allArcShape.paint.style = Paint.Style.STROKE
        allArcShape.paint.strokeWidth = DeviceUtil.dp2px(2F).toFloat()
        allArcShape.paint.color = if (selectedStatus) context.getColor(R.color.colorPrimary) else Color.TRANSPARENT
        layers.add(allArcShape)
        // The gray border is drawn only while unselected, and only when selectedColor is -1 or
        // showUnselectedBorder is set.
        if ((selectedColor == -1 || showUnselectedBorder) && !selectedStatus) {
            val allArcShapeBorder = ShapeDrawable(ArcShape(0F, 360F))
            allArcShapeBorder.paint.style = Paint.Style.STROKE
            allArcShapeBorder.paint.isAntiAlias = true
            allArcShapeBorder.paint.strokeWidth = unselectedBorderWidth.coerceAtLeast(DeviceUtil.dp2px(1F)).toFloat()
            allArcShapeBorder.paint.color = if (unselectedBorderColor != Int.MIN_VALUE) unselectedBorderColor
                                            else context.getColor(R.color.gray_colors_dark_border)
            layers.add(allArcShapeBorder)
        }
        // paint color region
        val tempAngle = (360.0f / colors.size)
        val startAngle = (if (colors.size != 2) 0.0f else 90.0f)
        for (i in colors.indices) {
            val shape = ArcShape(startAngle + (i.toFloat()) * tempAngle, tempAngle)
            val arcShape = ShapeDrawable(shape)
            arcShape.paint.color = colors[i]
            arcShape.paint.style = Paint.Style.FILL
            layers.add(arcShape)
        }

        // apply background drawable
        val drawableArray = layers.map {
            it
        }.toTypedArray()
        setBackground(LayerDrawable(drawableArray));
    }

    /**
     * A null selectedColor keeps the current one. A null list with a non-null color becomes a
     * one-slice list of that color, and when both are null the button only redraws.
     */
    fun applyColors(selectedColor: Int?, colors: List<Int>?) {
        if (selectedColor != null)
            this.selectedColor = selectedColor
        if (colors != null) {
            this.colors = colors
        }
        if (colors == null && selectedColor != null)
            this.colors = mutableListOf(selectedColor)
        this.updateBackground()
    }

    /**
     * Each selection change rebuilds the layers, so the primary-color ring follows the state.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedStatus = selected
        updateBackground()
    }
}
