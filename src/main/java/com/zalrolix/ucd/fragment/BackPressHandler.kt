/*
 * Zero-argument callback whose result depends on the action id: id 0 returns the device
 * content-width limit check for the activity, and any other id forwards to the activity's back
 * handler.
 */
package com.zalrolix.ucd.fragment

import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil

class BackPressHandler(
    val activity: FragmentActivity,
    val actionId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (this.actionId) {
            0 -> DeviceExtUtil.needLimitContentWidth(activity)
            else -> {
                (activity as? IBackPressable)?.onBackPressedV2()
                Unit
            }
        }
    }
}
