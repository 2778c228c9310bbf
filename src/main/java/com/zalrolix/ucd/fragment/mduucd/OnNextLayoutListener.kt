/*
 * One-shot layout listener that unregisters itself on the first layout change, then refreshes the
 * fragment only if currentIndex still equals targetWidth and the fragment's root view is
 * unchanged.
 */
package com.zalrolix.ucd.fragment.mduucd

import android.view.View

class OnNextLayoutListener(
    private val targetWidth: Int,
    private val fragment: MDDesignerFragment,
    private val view: View,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        if (targetWidth == fragment.currentIndex && fragment.view == this.view) {
            fragment.refreshLayout()
        }
    }
}
