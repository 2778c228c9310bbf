package com.google.firebase.perf.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState

/**
 * Keeps [isKeyboardVisible] true while the soft keyboard covers more than a quarter of [view]'s
 * window, as the program's other keyboard-visibility listeners judge it.
 */
class KeyboardVisibleStateListener(val view: View, val isKeyboardVisible: MutableState<Boolean>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val r = Rect()
        view.getWindowVisibleDisplayFrame(r)
        val screenHeight = view.rootView.height
        isKeyboardVisible.value = screenHeight - r.bottom > screenHeight * 0.25
    }
}
