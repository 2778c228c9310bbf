/*
 * Infers the on-screen keyboard's height on each global layout pass and hides the fragment's
 * call-to-action container while the keyboard is up. The fragment's pageMode holds the last
 * measured height, and isSticky flips as the height rises or falls against that stored value.
 */
package com.zalrolix.ucd.fragment

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class CtaKeyboardListener(val fragment: BaseUucdPdpFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val r = Rect()
        fragment.pdpBinding.root.getWindowVisibleDisplayFrame(r)

        val screenHeight: Int = fragment.pdpBinding.root.rootView.height
        // Example: a root height of 2000 with a visible frame of 0 to 1200 gives 800, which is at
        // least 500, so the container is hidden.
        val keypadHeight = screenHeight - (r.bottom - r.top)

        // the keyboard counts as hidden while it covers less than a quarter of the screen
        if (keypadHeight < screenHeight / 4) {
            fragment.pdpBinding.ctaButtonContainer.visibility = View.VISIBLE
            if(keypadHeight < fragment.pageMode && fragment.isSticky) fragment.isSticky = false
        } else {
            fragment.pdpBinding.ctaButtonContainer.visibility = View.GONE
            if(keypadHeight > fragment.pageMode && !fragment.isSticky) fragment.isSticky = true
        }
        // Stored on every pass, so the next pass compares against this height.
        fragment.pageMode = keypadHeight
    }

}
