/*
 * Listener for the animation that hides the extra text options. It flags the edit view as having a
 * pending update while the animation runs, then turns auto-click off and switches the toggle to
 * the less-options label and icon.
 */
package com.zalrolix.ucd.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.zalrolix.fpie.R

internal class HideOptionsAnimListener(
    private val textEditView: UCDEditTextView
) : AnimatorListenerAdapter() {
    
    override fun onAnimationStart(animation: Animator) {
        // The flag is set at start and cleared at end, so it stays true for the animation's span.
        textEditView.hasPendingUpdate = true
    }
    
    override fun onAnimationEnd(animation: Animator) {
        textEditView.apply {
            shouldAutoClick = false
            hasPendingUpdate = false
            binding.layoutSwitchBinding.apply {
                label.setText(R.string.ucd_text_less_options)
                icon.setImageResource(R.drawable.ucd_text_less_options)
            }
        }
    }
}
