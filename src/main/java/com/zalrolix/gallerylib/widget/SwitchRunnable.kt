/*
 * Each instance carries two ints, a kind and a target, and run casts target to the type that kind
 * expects, so a mismatched pair throws ClassCastException. Kind 0 walks a range of grid positions,
 * and kind 1 repositions views inside an EditMessageFragment. Kind 2 scrolls a
 * MixedRoundButtonsView, and kind 3 passes both ints to PopSocketFragment.buildPcuView. Any other
 * kind expects a UCDDesignView and sets its container's horizontal scroll.
 */
package com.zalrolix.gallerylib.widget

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.zalrolix.screens.mydeals.upsell.product.custommessage.EditMessageFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.views.pcuview.PCUTextView

// Runs one of several view tasks, selected by kind, using two captured int values
class SwitchRunnable(val firstArg: Int, val secondArg: Int, val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                val layoutManager = target as GridLayoutManager
                // Positions run from firstArg to secondArg inclusive, so 3 and 5 touch positions
                // 3, 4 and 5, and nothing happens when firstArg is greater.
                if (firstArg <= secondArg) {
                    var i: Int = firstArg
                    while (true) {
                        // findViewByPosition returns null for positions with no attached view, and
                        // those positions are skipped.
                        val view = layoutManager.findViewByPosition(i)
                        if (view != null) {
                            view.setClickable(true)
                        }
                        if (view != null) {
                            view.setLongClickable(true)
                        }
                        // Because the check comes before the increment, the loop ends on secondArg
                        // itself and i never passes it, even when secondArg is Int.MAX_VALUE.
                        if (i == secondArg) {
                            return
                        }
                        i++
                    }
                }
                return
            }
            1 -> {
                val fragment = target as EditMessageFragment
                // This is the height left after subtracting both ints from the fragment's root
                // view height, and getView() must be non-null here or the !! throws.
                val viewHeight = fragment.getView()!!.getHeight() - firstArg - secondArg
                val messageViewHeight = fragment.editText.getHeight()
                val messageViewScale = fragment.editText.getScaleX()
                val layoutParams = fragment.contentLayout.getLayoutParams() as FrameLayout.LayoutParams
                // Centers contentLayout in the remaining height, shifted by offsetY. With 1700 and a
                // view height of 500 the gap is 600, offsetY 50 makes it 650, and any fraction is
                // truncated.
                layoutParams.topMargin = (fragment.pcuTopOffset + (viewHeight - fragment.contentLayout.getHeight()) / 2.0f).toInt()
                fragment.contentLayout.setLayoutParams(layoutParams)
                // pcuContainer receives a copy, so the two views never share one params object.
                fragment.pcuContainer.setLayoutParams(FrameLayout.LayoutParams(layoutParams))
                val pcuView = fragment.pcuView
                val captionView = if (pcuView != null) pcuView.captionMap[fragment.captionSlotName] else null
                if (captionView != null) {
                    val rect = Rect()
                    // With an empty Rect, this maps the caption view's origin into pcuView
                    // coordinates, so pcuTextFrame gets the caption's size placed at the caption's
                    // offset within pcuView.
                    fragment.pcuView!!.offsetDescendantRectToMyCoords(captionView, rect)
                    val captionParams = captionView.getLayoutParams() as FrameLayout.LayoutParams
                    val lp = FrameLayout.LayoutParams(captionParams.width, captionParams.height)
                    lp.leftMargin = rect.left
                    lp.topMargin = rect.top
                    fragment.pcuTextFrame.setLayoutParams(lp)
                }
                // enabledFlag acts as a one-shot request: it is cleared after the pre-written tab
                // is selected and the tab bar hidden, so later runs leave the menu alone, and
                // customizerMenuView must be non-null while the flag is set.
                if (EditMessageFragment.enabledFlag) {
                    val customizerMenu = fragment.customizerMenuView!!
                    customizerMenu.selectPreWrittenCustomTab()
                    customizerMenu.tabLayout.setVisibility(View.GONE)
                    EditMessageFragment.enabledFlag = false
                }
                return
            }
            2 -> {
                val buttonsView = target as MixedRoundButtonsView
                // The x offset is the product of the two ints, for example 3 and 120 give 360.
                buttonsView.scrollView.scrollTo(firstArg * secondArg, 0)
                return
            }
            3 -> {
                val fragment = target as PopSocketFragment
                fragment.buildPcuView(firstArg, secondArg)
                return
            }
            else -> {
                val designView = target as UCDDesignView
                val container = designView.container
                // A negative firstArg is clamped to 0 before multiplying, so -2 with 100 scrolls
                // to 0, and a null container skips the scroll.
                if (container != null) container.setScrollX(firstArg.coerceAtLeast(0) * secondArg)
                return
            }
        }
    }

    /**
     * This constructor fixes kind 0, so the runnable walks positions firstArg to secondArg of the
     * given GridLayoutManager.
     */
    constructor(firstArg: Int, secondArg: Int, layoutManager: GridLayoutManager) : this(firstArg, secondArg, 0, layoutManager)
}
