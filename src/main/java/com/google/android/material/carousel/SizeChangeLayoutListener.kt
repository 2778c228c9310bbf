package com.google.android.material.carousel

import android.view.View
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog

/**
 * The app's layout-change listeners (not Material's carousel), one per [kind]: 3 lays the MC home
 * views out again over a HomeCombineFragment's background image; 4 fits a FreeCollectionsDialog to
 * the screen again. Both act only when the view's size changed, so their own layout passes end.
 */
class SizeChangeLayoutListener(private val target: Any, private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return
        when (kind) {
            3 -> (target as HomeCombineFragment).updateHomeViews()
            4 -> (target as FreeCollectionsDialog).updateLayout()
        }
    }
}
