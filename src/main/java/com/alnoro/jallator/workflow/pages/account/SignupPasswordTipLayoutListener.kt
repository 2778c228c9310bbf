/*
 * Layout listener that resizes and repositions the password tip container once, after the tip
 * message has been laid out, but only when the given tip layout has no children.
 */
package com.alnoro.jallator.workflow.pages.account

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class SignupPasswordTipLayoutListener(
    private val fragment: SignupFragment,
    private val tipLayout: LinearLayout
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first, from the tip message's observer, so the resize runs only once even if it
        // triggers another layout pass.
        fragment.passwordTipMessage.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (tipLayout.childCount <= 0) {
            // The offset scales the container's measured height by 80/334; for a 668 px container
            // that gives 160 px.
            val sp2px = (fragment.passwordTipContainer.measuredHeight.toFloat() / 334.0f * 80.0f).toInt()
            val layoutParams = fragment.passwordTipContainer.layoutParams as FrameLayout.LayoutParams
            // Height is twice 18 sp in pixels plus the offset, and the top margin places the
            // container so its bottom sits offset pixels below the button container's top.
            layoutParams.height = DeviceUtil.sp2px(
                PurpleRainApp.lastInstance!!,
                18.0f
            ) * 2 + sp2px
            layoutParams.topMargin = fragment.buttonContainer.top - layoutParams.height + sp2px
            fragment.passwordTipContainer.layoutParams = layoutParams
        }
    }
}
