/*
 * Renders a circular selection background behind a text view, using the same ring layers as the
 * color button but with no color slices. setText(String) only stores label, which getBtnText and
 * getLabelText return. updateBackground rebuilds the layers from selectedStatus and the border
 * fields, and setSelected keeps them in step.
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

import androidx.appcompat.widget.AppCompatTextView

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

class WDCircleTextButton : AppCompatTextView {
    // attrs
    lateinit var label:String

    var selectedStatus = false
    var showUnselectedBorder: Boolean = false
    /**
     * Int.MIN_VALUE selects gray_colors_dark_border. The default of 0 is used as-is, which as a
     * color is fully transparent.
     */
    var unselectedBorderColor = 0
    var unselectedBorderWidth = 0
    var backgroundPadding = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    fun getBtnText():String{
        return label
    }
    fun getLabelText():String{
        return label
    }
    fun setText(label: String) {
        this.label = label
    }
    fun updateBackground() {
        setBackgroundResource(0)
        // radius is in dp, and the selection ring is inset by dp2px(6) / 2, e.g. 24 px at density
        // 4 gives 12 px.
        val radius = 6
        val selectedBorderWidth = DeviceUtil.dp2px(2F)
        val selectedBorderPadding = DeviceUtil.dp2px(radius.toFloat()) / 2
        val layers = mutableListOf<Drawable>()
        // transparent outside
        val transparentBg = ShapeDrawable(ArcShape(0F, 360F))
        // With LayerDrawable's nested padding, every later layer sits backgroundPadding inside the
        // bounds.
        transparentBg.setPadding(backgroundPadding, backgroundPadding, backgroundPadding, backgroundPadding)
        transparentBg.paint.color = Color.TRANSPARENT
        transparentBg.paint.style = Paint.Style.FILL
        layers.add(transparentBg)
        // selected border
        val allArcShape = ShapeDrawable(ArcShape(0F, 360F))
        allArcShape.setPadding(
            selectedBorderPadding,
            selectedBorderPadding,
            selectedBorderPadding,
            selectedBorderPadding
        )
        allArcShape.paint.isAntiAlias = true
        allArcShape.paint.style = Paint.Style.STROKE
        allArcShape.paint.strokeWidth = selectedBorderWidth.toFloat()
        allArcShape.paint.color = if (selectedStatus) context.getColor(R.color.colorPrimary) else Color.TRANSPARENT
        layers.add(allArcShape)
        // Unlike the color button, only showUnselectedBorder enables the gray ring, and only while
        // unselected. Its width is at least 1dp.
        if (showUnselectedBorder && !selectedStatus) {
            val allArcShapeBorder = ShapeDrawable(ArcShape(0F, 360F))
            allArcShapeBorder.paint.style = Paint.Style.STROKE
            allArcShapeBorder.paint.isAntiAlias = true
            allArcShapeBorder.paint.strokeWidth = unselectedBorderWidth.coerceAtLeast(DeviceUtil.dp2px(1F)).toFloat()
            allArcShapeBorder.paint.color = if (unselectedBorderColor != Int.MIN_VALUE) unselectedBorderColor
                                            else context.getColor(R.color.gray_colors_dark_border)
            layers.add(allArcShapeBorder)
        }
        // apply background drawable
        val drawableArray = layers.map { it }.toTypedArray()
        setBackground(LayerDrawable(drawableArray))
    }

    /**
     * Each selection change rebuilds the layers, so the primary-color ring appears or turns
     * transparent.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        selectedStatus = selected
        updateBackground()
    }
}
