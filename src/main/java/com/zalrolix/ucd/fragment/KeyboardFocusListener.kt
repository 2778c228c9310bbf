/*
 * Keeps the bottom button bar and its up/down buttons in step with which caption field holds
 * focus. Each instance knows one field's position in fragment.editTextList and a list of views to
 * check when focus leaves. On focus gain it may first move the motion layout and defer; otherwise
 * it sets visibility and enabled states and mirrors them through updateUpState and
 * updateDownState.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.widget.TextView
import com.facebook.R

/**
 * Focus change listener for the caption EditTexts.
 * When focused: shows the bottom button bar, updates up/down navigation button states.
 * When all fields lose focus: hides the bottom button bar.
 */
internal class KeyboardFocusListener(
    private val fragment: UcdPdpFragment,
    private val index: Int,
    private val editTexts: ArrayList<TextView>
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // This branch is taken only when a motion layout exists and sits in its start state; a
            // null layout goes straight to showing the bar.
            if (fragment.binding.motionLayout != null && fragment.binding.motionLayout?.currentState == R.id.start) {
                // Move the motion layout out of its start state, then continue after a delay
                fragment.binding.motionLayout?.transitionToEnd()
                // After the 300 ms post, the return skips every bar and button update below for
                // this focus event.
                view.postDelayed(CalendarTutorialRunnable(view, 1), 300)
                return
            }
            fragment.binding.bottomContainer.visibility = View.VISIBLE
            // With zero or one field there is nothing to move between, so both arrows are hidden
            // rather than disabled.
            if (fragment.editTextList.size <= 1) {
                fragment.keyboardTopButtonUpView.visibility = View.GONE
                fragment.keyboardTopButtonDownView.visibility = View.GONE
            } else {
                fragment.keyboardTopButtonUpView.visibility = View.VISIBLE
                fragment.keyboardTopButtonDownView.visibility = View.VISIBLE
                // With three fields, index 0 disables up, index 2 disables down and index 1
                // enables both.
                if (index == 0) {
                    fragment.keyboardTopButtonUpView.isEnabled = false
                    fragment.updateUpState(false)
                } else {
                    fragment.keyboardTopButtonUpView.isEnabled = true
                    fragment.updateUpState(true)
                }
                if (index == fragment.editTextList.size - 1) {
                    fragment.keyboardTopButtonDownView.isEnabled = false
                    fragment.updateDownState(false)
                } else {
                    fragment.keyboardTopButtonDownView.isEnabled = true
                    fragment.updateDownState(true)
                }
            }
        } else {
            // The bar hides unless a view in the constructor's editTexts list (not
            // fragment.editTextList) still has focus; an empty list hides it.
            var shouldHide = true
            if (editTexts.isNotEmpty()) {
                for (editText in editTexts) {
                    if (editText.hasFocus()) {
                        shouldHide = false
                        break
                    }
                }
            }
            if (shouldHide) fragment.binding.bottomContainer.visibility = View.GONE
        }
    }
}
