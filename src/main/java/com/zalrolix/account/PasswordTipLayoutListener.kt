/*
 * Sizes and places the password tip container above the button container, scaling its top padding
 * from the container's measured height.
 */
package com.zalrolix.account

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil

class PasswordTipLayoutListener(
    private val baseSignUpFragment: BaseSignUpFragment,
    private val containerLayout: LinearLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {

        // Detach after the first layout pass
        baseSignUpFragment.passwordTipMessage.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (containerLayout.childCount > 0) {
            return
        }
        // For example, a measured height of 334 gives 80 and 167 gives 40; toInt drops any
        // fraction.
        val paddingTop = (baseSignUpFragment.passwordTipContainer.measuredHeight / 334f * 80f).toInt()
        val superParams = baseSignUpFragment.passwordTipContainer.layoutParams as FrameLayout.LayoutParams
        // The height is twice 18sp in pixels plus that padding.
        superParams.height = 2 * DeviceUtil.sp2px(AppInfo.getApplication(), 18f) + paddingTop
        // Top margin plus height then equals the buttons' top plus paddingTop.
        superParams.topMargin = baseSignUpFragment.mButtonContainer.top - superParams.height + paddingTop
        baseSignUpFragment.passwordTipContainer.layoutParams = superParams
    }

}
