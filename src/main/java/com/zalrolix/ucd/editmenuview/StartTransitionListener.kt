/*
 * Sets UCDSelectLayoutMenuView.inTransition to true when a transition starts and back to false
 * when it ends.
 */
package com.zalrolix.ucd.editmenuview

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

class StartTransitionListener(private val view: UCDSelectLayoutMenuView) : TransitionListenerAdapter() {


    override fun onTransitionEnd(transition: Transition) {
        view.inTransition = false

    }


    override fun onTransitionStart(transition: Transition) {
        view.inTransition = true
    }
}
