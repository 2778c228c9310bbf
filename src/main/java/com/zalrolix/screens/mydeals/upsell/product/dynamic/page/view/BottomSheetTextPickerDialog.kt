/*
 * A dialog anchored to the bottom of the screen that hosts a BottomSheetTextPickerContent on a
 * white background. It is sized to the full screen width and a fraction of the screen height.
 * Showing it removes dimming and stops a touch outside from cancelling it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class BottomSheetTextPickerDialog(context: FragmentActivity) : Dialog(context) {

    val activity: Activity = context
    val content = BottomSheetTextPickerContent(context, null)
    val contentHeight: Int

    init {
        val screenHeight = DeviceUtil.getScreenHeight(context)
        // For example, a screen 1920 px tall gives a content height of 1920 / 3.2 = 600 px.
        contentHeight = (screenHeight / 3.2f).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            setGravity(Gravity.BOTTOM)
        }
        setContentView(content)

        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        window?.setLayout(DeviceUtil.getScreenWidth(activity as FragmentActivity), contentHeight)
    }

    override fun show() {
        super.show()
        // These settings are reapplied on every show, after super.show() has created the window.
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
    }
}
