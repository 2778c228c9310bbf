/*
 * Shows a bottom sheet that cannot be cancelled, with a color picker and a brightness slider
 * linked when the view is created, starting from the color given to the constructor. Set
 * colorEnvelopeListener before the view is created, because it is handed to the picker only then.
 * colorListener and clickListener are read when Select or Cancel is tapped, and both buttons
 * dismiss the sheet. setSelectorColor needs binding, which is set only in onCreateView.
 */
package com.zalrolix.views.colorwheel

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.ArcShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.databinding.MdBottomColorPickerBinding
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.listeners.ColorListener

class BottomSheetColorPicker : BottomSheetDialogFragment {
    lateinit var binding: MdBottomColorPickerBinding

    private val initColor: Int
    var colorEnvelopeListener: ColorEnvelopeListener? = null
    var clickListener: View.OnClickListener? = null
    var colorListener: ColorListener? = null


    /**
     * The framework uses the no-argument constructor when it recreates the fragment, so the picker
     * then starts at -1.
     */
    constructor() : this(-1)

    constructor(initColor: Int) : super() {
        this.initColor = initColor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        // Back presses and taps outside the sheet do not close it, so only the two buttons dismiss
        // it.
        setCancelable(false);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MdBottomColorPickerBinding.inflate(inflater, null, false)


        // The picker and slider are linked in both directions so that a change in either updates
        // the other, and notifyColor then brings the slider in line with the picker.
        binding.colorPickerView.attachBrightnessSlider(binding.brightnessSlideBar)
        binding.brightnessSlideBar.attachColorPickerView(binding.colorPickerView)
        binding.brightnessSlideBar.notifyColor()

        if (binding.colorPickerView.preferenceName != null) {
            binding.brightnessSlideBar.setPreferenceName(binding.colorPickerView.preferenceName)
        }


        binding.colorPickerView.setInitialColor(this.initColor)
        binding.colorPickerView.setColorListener(this.colorEnvelopeListener)

        binding.btSelect.setOnClickListener {
            // Reports the picker's current color with the from-user flag set to true, then
            // dismisses. dismissAllowingStateLoss also works after the host's state has been
            // saved.
            colorListener?.onColorSelected(binding.colorPickerView.color, true)
            dismissAllowingStateLoss()
        }

        binding.btCancel.setOnClickListener {
            clickListener?.onClick(it)
            dismissAllowingStateLoss()
        }


        return binding.root
    }

    fun setSelectorColor(nowColor: Int) {
        val selector = binding.colorPickerView.selector

        // The transparent background circle's 5 dp padding insets the next layer of the
        // LayerDrawable, leaving a 5 dp clear ring around the circle filled with nowColor.
        val borderSizePx = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f)
        val backgroundShape = ShapeDrawable(ArcShape(0f, 360f))
        backgroundShape.setPadding(borderSizePx, borderSizePx, borderSizePx, borderSizePx)
        backgroundShape.paint.color = Color.TRANSPARENT

        val foregroundShape = ShapeDrawable(ArcShape(0f, 360f))
        foregroundShape.paint.isAntiAlias = true
        foregroundShape.paint.color = nowColor
        foregroundShape.paint.style = Paint.Style.FILL
        val layers = arrayOf<Drawable>(backgroundShape, foregroundShape)
        selector.foreground = LayerDrawable(layers)
    }

}
