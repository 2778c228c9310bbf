/*
 * Layout listener that waits until the password tip container has a measured height and the
 * fragment has an activity. It then caps the width at the smaller of the screen width and 600 dp
 * and positions the container against the button container. It removes itself only after that
 * succeeds.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlin.math.min

class SignupPasswordTipWidthListener(private val fragment: SignupFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Until both conditions hold, the listener stays registered and retries on each later
        // layout pass.
        if (fragment.passwordTipContainer.measuredHeight > 0 && fragment.activity != null) {
            val min = min(
                DeviceUtil.getScreenWidth(fragment.activity).toDouble(),
                DeviceUtil.dp2px(600.0f).toDouble()
            ).toInt()
            val sp2px = (fragment.passwordTipContainer.measuredHeight.toFloat() / 334.0f * 80.0f).toInt()
            val layoutParams = fragment.passwordTipContainer.layoutParams as FrameLayout.LayoutParams
            // Uses the same 80/334 offset as the height listener, keeping the current measured
            // height, so the bottom lands offset pixels below the button container's top.
            layoutParams.topMargin = fragment.buttonContainer.top - fragment.passwordTipContainer.measuredHeight + sp2px
            layoutParams.width = min
            fragment.passwordTipContainer.layoutParams = layoutParams
            fragment.passwordTipContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
