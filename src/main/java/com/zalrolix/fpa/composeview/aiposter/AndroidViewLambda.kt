/*
 * Implements one single-argument function whose body is chosen by kind, for placing a given View
 * inside a FrameLayout. Kinds 0, 2 and 4 build a new FrameLayout from a Context and add the view,
 * with kind 4 centring it at its own size. Kinds 1 and 3 re-add the view to a passed host only
 * when its parent differs. Kind 5 compares the argument with the view. Any other kind detaches the
 * view and returns it.
 */
package com.zalrolix.fpa.composeview.aiposter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

// Shared lambda bodies for hosting an existing View inside a FrameLayout, selected by kind
class AndroidViewLambda(private val kind: Int, private val view: View) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // p1 must be a Context here; any other argument makes the cast throw
                // ClassCastException.
                val frameLayout = FrameLayout(p1 as Context)
                frameLayout.removeAllViews()
                frameLayout.addView(view.checkRemove())
                return frameLayout
            }
            1 -> {
                val host = p1 as FrameLayout
                // The identity check skips work when the view already sits in this host, so
                // repeated updates don't remove and re-add it.
                if (view.parent !== host) {
                    host.removeAllViews()
                    host.addView(view.checkRemove())
                }
                return Unit
            }
            2 -> {
                val frameLayout = FrameLayout(p1 as Context)
                frameLayout.removeAllViews()
                frameLayout.addView(view.checkRemove())
                return frameLayout
            }
            3 -> {
                val host = p1 as FrameLayout
                if (view.parent !== host) {
                    host.removeAllViews()
                    host.addView(view.checkRemove())
                }
                return Unit
            }
            4 -> {
                val frameLayout = FrameLayout(p1 as Context)
                frameLayout.removeAllViews()
                val checkRemove = view.checkRemove()
                // The view keeps its size and is centred.
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
                frameLayout.addView(checkRemove, layoutParams)
                return frameLayout
            }
            5 -> {
                // The result is the Boolean from equals on the argument, returned as Any?; a
                // non-View argument throws on the cast.
                return (p1 as View) == view
            }
            else -> {
                // The safe cast leaves a view with no parent, or a parent that isn't a ViewGroup,
                // where it is; the same view instance is returned either way.
                val viewGroup = view.parent as? ViewGroup
                viewGroup?.removeView(view)
                return view
            }
        }
    }
}
