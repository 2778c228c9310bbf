/*
 * Sets the view's inTransition flag to true when a transition starts and to false when it ends.
 */
package com.zalrolix.ucd.view

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

class TransitionFlagListener(private val view: UCDEditDesignView) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        view.inTransition = false
    }

    override fun onTransitionStart(transition: Transition) {
        view.inTransition = true
    }
}
