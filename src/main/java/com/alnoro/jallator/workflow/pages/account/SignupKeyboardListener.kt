package com.alnoro.jallator.workflow.pages.account

import android.graphics.Rect
import android.view.ViewTreeObserver

class SignupKeyboardListener(private val fragment: SignupFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        val rootView = fragment.scrollView.rootView

        //r will be populated with the coordinates of your view that area still visible.
        fragment.scrollView.getWindowVisibleDisplayFrame(r)

        // Visible bottom edge, e.g. 1100 px against a 1920 px root, leaves 820 px covered. Anything
        // over 100 counts as the keyboard showing.
        val bottom = r.bottom
        val heightDiff = rootView.height - bottom

        //KeyBoard显示
        if (heightDiff > 100) {
            fragment.scrollView.post(SignupKeyboardRunnable(fragment, 0))
        }
    }
}
