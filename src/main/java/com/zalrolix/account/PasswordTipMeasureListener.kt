/*
 * Sets the password tip container's top margin from its measured height and the button container's
 * position, then stops listening.
 */
package com.zalrolix.account

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class PasswordTipMeasureListener(private val baseSignUpFragment: BaseSignUpFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val measuredHeight = baseSignUpFragment.passwordTipContainer.measuredHeight
        // Until the container is measured, and while there is no activity, the listener stays
        // attached and retries on later layout passes.
        if (measuredHeight <= 0) {
            return
        }
        baseSignUpFragment.activity ?: return
        // For example, a height of 334 gives 84, and 100 gives 25 after truncation.
        val triangleHeight = (measuredHeight / 334f * 84f).toInt()
        val superParams = baseSignUpFragment.passwordTipContainer.layoutParams as FrameLayout.LayoutParams
        superParams.topMargin =
            baseSignUpFragment.mButtonContainer.top - measuredHeight + triangleHeight + DeviceUtil.dp2px(2f)
        baseSignUpFragment.passwordTipContainer.layoutParams = superParams
        baseSignUpFragment.passwordTipContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }


}
