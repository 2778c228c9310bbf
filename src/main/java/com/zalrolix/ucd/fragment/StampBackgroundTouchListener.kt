package com.zalrolix.ucd.fragment

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

/** A touch on the stamp's background takes the focus off its fields and closes the keyboard. */
internal class StampBackgroundTouchListener(
    private val fragment: UcdPdpFragment,
    private val background: View
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            fragment.stampEditTexts.forEach { it.clearFocus() }
            fragment.activeEditText = null
            DeviceUtil.hideSoftKeyboard(background.context, background)
        }
        return false
    }
}
