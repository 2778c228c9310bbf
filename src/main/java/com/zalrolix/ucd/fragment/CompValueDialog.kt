/*
 * Shows a description text in a dialog fragment with a transparent, dimmed, full-width window and
 * a white rounded card. newInstance stores the text in the arguments under "param_desc".
 * onCreateView reads it back, styles the window, inflates the layout, wires the close icon to
 * dismiss, and enlarges the text on tablet-like devices.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.views.dialog.BaseDialogFragment

class CompValueDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(desc: String?) =
            CompValueDialog().apply {
                arguments = Bundle().apply {
                    putString("param_desc", desc)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Yields null when the fragment has no arguments or the text was null; the text view then
        // shows no text.
        val desc = arguments?.getString("param_desc", null)
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.run {
                // Both the window background and the decor view are made transparent, so only the
                // rounded card shows over the 0.7 dim.
                setBackgroundDrawable(ColorDrawable(0))
                decorView.setBackgroundColor(0)
                setDimAmount(0.7f)
                val params = attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes = params
            }
        }
        val root = inflater.inflate(R.layout.dialog_comp_value, null)
        val container = root.findViewById<View>(R.id.cl_container)
        val layer = GradientDrawable().also {
            it.setColor(Color.WHITE)
            // The radius is in pixels, not dp, so the visible rounding changes with screen
            // density.
            it.cornerRadius = 20f
        }
        container.background = layer
        root.findViewById<View>(R.id.img_close)?.setOnClickListener {
            dismiss()
        }
        val descView = root.findViewById<AppCompatTextView>(R.id.tv_desc)
        if (descView != null) {
            descView.text = desc
            // Either check counts as a tablet. The size then comes from the sp_18 resource and is
            // applied as raw pixels, because getDimensionPixelSize has already converted it.
            val isPad = DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) ||
                    DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4
            if (isPad) {
                descView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    descView.resources.getDimensionPixelSize(R.dimen.sp_18).toFloat()
                )
            }
        }
        return root
    }
}
