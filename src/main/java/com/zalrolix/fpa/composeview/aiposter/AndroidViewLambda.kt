package com.zalrolix.fpa.composeview.aiposter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

// Shared lambda bodies for hosting an existing View inside a FrameLayout, selected by kind
class AndroidViewLambda(private val kind: Int, private val view: View) : Function1<Any?, Any?> {
    /**
     * The type of p1 depends on kind. It is a Context for 0, 2 and 4, which return a new
     * FrameLayout. It is the host FrameLayout for 1 and 3, which return Unit, and a View for 5.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val frameLayout = FrameLayout(p1 as Context)
                frameLayout.removeAllViews()
                frameLayout.addView(view.checkRemove())
                return frameLayout
            }
            1 -> {
                val frameLayout2 = p1 as FrameLayout
                // The view is re-added only when it sits elsewhere, after other children are
                // cleared. A host that already holds it is left as is.
                if (view.parent !== frameLayout2) {
                    frameLayout2.removeAllViews()
                    frameLayout2.addView(view.checkRemove())
                }
                return Unit
            }
            2 -> {
                val frameLayout3 = FrameLayout(p1 as Context)
                frameLayout3.removeAllViews()
                frameLayout3.addView(view.checkRemove())
                return frameLayout3
            }
            3 -> {
                val frameLayout4 = p1 as FrameLayout
                if (view.parent !== frameLayout4) {
                    frameLayout4.removeAllViews()
                    frameLayout4.addView(view.checkRemove())
                }
                return Unit
            }
            4 -> {
                val frameLayout5 = FrameLayout(p1 as Context)
                frameLayout5.removeAllViews()
                val checkRemove = view.checkRemove()
                // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the view keeps its size and is
                // centred.
                val layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = 17
                }
                frameLayout5.addView(checkRemove, layoutParams)
                return frameLayout5
            }
            5 -> {
                return (p1 as View) == view
            }
            else -> {
                // addView throws on a view that already has a parent, so the view is detached
                // first.
                val viewGroup = view.parent as? ViewGroup
                viewGroup?.removeView(view)
                return view
            }
        }
    }
}
