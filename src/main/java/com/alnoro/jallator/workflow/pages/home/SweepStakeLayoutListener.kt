/*
 * Sizes and places the sweepstakes button as fractions of the observed view once that view has a
 * real size.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.View
import android.widget.RelativeLayout
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake

/**
 * Listens for layout changes, then calculates the real position of the sweepstakes btn
 */
class SweepStakeLayoutListener internal constructor(
    private val sweepStake: SweepStake,
    private val targetView: View
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        val height = view.height
        val width = view.width
        // Returns early when the size is the same as in the previous layout.
        if (height == oldBottom - oldTop && width == oldRight - oldLeft) return
        val info = sweepStake.sweepstakesInfoCoordinate
        if (info != null && info.isValid && width > 0 && height > 0) {
            val lp = targetView.layoutParams as RelativeLayout.LayoutParams
            // Each value is a fraction of the view's size: a width of 1000 and a btnWidth of 0.3
            // give 300 px, and toInt truncates.
            lp.width = (width * info.btnWidth).toInt()
            lp.height = (height * info.btnHeight).toInt()
            lp.leftMargin = (width * info.btnLeft).toInt()
            lp.topMargin = (height * info.btnTop).toInt()
            targetView.layoutParams = lp
            // The listener removes itself only after a successful apply, so it keeps waiting while
            // the info is missing or invalid or the view has zero size.
            view.removeOnLayoutChangeListener(this)
        }
    }
}
