/*
 * Watches global layout passes to tell when the soft keyboard appears or goes away. On each pass
 * it compares the visible window frame with the root view height. The shared repeatTextChecked
 * flag on the fragment makes each branch act once per show or hide. On show, it restyles tvNext as
 * an enabled gray done button when the sub-template repeats text, then posts a deferred step. On
 * hide, it restores the call-to-action text when no swipe arrow is shown.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.utils.isRepeatText

class UcdKeyboardLayoutListener(
    private val fragment: UCDUniversalDesignFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        Log.d(fragment.logTag, " lifecycle_log onGlobalLayout ")
        // Passes while the fragment is below STARTED are ignored, and repeatTextChecked stays as
        // it was.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            Log.d(fragment.logTag, " lifecycle_log onGlobalLayout state incorrect " + fragment.lifecycle.currentState)
            return
        }
        val r = Rect()
        fragment.binding.root.getWindowVisibleDisplayFrame(r)
        val screenHeight = fragment.binding.root.rootView.height
        // Example: with a root height of 2000 and a visible bottom of 1300, keypadHeight is 700,
        // which is above 300, so the keyboard counts as shown.
        val keypadHeight = screenHeight - r.bottom

        // The keyboard counts as shown when it covers more than 15% of the root view
        if (keypadHeight > screenHeight * 0.15) {
            // Layout fires many times while the keyboard is open, and the flag limits this block
            // to the first of them.
            if (!fragment.repeatTextChecked) {
                fragment.repeatTextChecked = true
                val subTemplate = fragment.viewModel.currentSubTemplate()
                if (subTemplate.isRepeatText(fragment.viewModel.repository.currentConfigurations())) {
                    fragment.binding.tvNext.isEnabled = true
                    fragment.binding.tvNext.text = ResHelper.getString(R.string.TXT_DONE)
                    fragment.binding.tvNext.background =
                        ResHelper.getDrawable(R.drawable.ucd_btn_gray)
                    fragment.binding.tvNext.setTextColor(ResHelper.getColor(R.color.ucd_text_black))
                }
                // The deferred step with code 3 runs 300 ms later on contentPanel, whether or not
                // the text repeats.
                fragment.binding.contentPanel.postDelayed(UcdFragmentDeferredRunnable(fragment, 3), 300)
            }
        } else {
            if (fragment.repeatTextChecked) {
                fragment.repeatTextChecked = false
                // The text is restored only when both arrows are GONE.
                if (fragment.binding.ivArrowLeft.visibility == View.GONE && fragment.binding.ivArrowRight.visibility == View.GONE) {
                    fragment.updateCTAText()
                }
            }
        }
    }
}
