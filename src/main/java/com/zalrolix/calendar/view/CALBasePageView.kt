/*
 * Routes child views by id. The page background, foreground, month view and the top container stay
 * as direct children, and every other view goes into halfTopPageView. Each add, remove and
 * layout-update overload applies the same test, so a view is always handled by the parent that
 * holds it, whichever overload a caller or XML inflation uses. attachHalfTopPageView stacks that
 * container above the direct children and sizes it through two overridable hooks.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalrolix.fpie.R

open class CALBasePageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : FrameLayout(context, attrs) {

    /**
     * Membership is checked by id alone, so a view with no id, or a null view, is treated as
     * top-page content.
     */
    private val directChildIds = listOf(R.id.calendar_page_background, R.id.calendar_page_foreground, R.id.calendar_page_view_top, R.id.month_view)

    // children whose ids are not in directChildIds are added to this view instead of the page itself
    val halfTopPageView: FrameLayout = FrameLayout(context).apply {
        id = R.id.calendar_page_view_top
    }

    /**
     * Read by attachHalfTopPageView for the container's size. Both default to 0, which lays the
     * container out at zero size unless a subclass returns a real size.
     */
    open fun getTopPageWidth(): Int {
        return 0
    }

    open fun getTopPageHeight(): Int {
        return 0
    }

    fun attachHalfTopPageView() {
        halfTopPageView.apply {
            // The container is detached from any current parent first, because addView rejects a
            // view that already has one. The super call bypasses this class's routing, and index
            // childCount puts the container last, drawn above the existing children.
            if (parent != null) {
                (parent as ViewGroup).removeView(halfTopPageView)
            }
            super.addView(halfTopPageView, this@CALBasePageView.childCount, LayoutParams(getTopPageWidth(),getTopPageHeight()))
        }
    }

    fun setHalfTopPageViewVisibility(visibility: Int) {
        halfTopPageView.visibility = visibility
    }

    override fun addView(child: View?) {
        if (directChildIds.contains(child?.id)) {
            super.addView(child)
        } else {
            halfTopPageView.addView(child)
        }
    }

    override fun removeView(view: View?) {
        if (directChildIds.contains(view?.id)) {
            super.removeView(view)
        } else {
            halfTopPageView.removeView(view)
        }
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {
        if (directChildIds.contains(view?.id)) {
            super.updateViewLayout(view, params)
        } else {
            halfTopPageView.updateViewLayout(view, params)
        }
    }

    override fun addView(child: View?, index: Int) {
        if (directChildIds.contains(child?.id)) {
            super.addView(child, index)
        } else {
            halfTopPageView.addView(child, index)
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        if (directChildIds.contains(child?.id)) {
            super.addView(child, params)
        } else {
            halfTopPageView.addView(child, params)
        }
    }

    override fun addView(child: View?, width: Int, height: Int) {
        if (directChildIds.contains(child?.id)) {
            super.addView(child, width, height)
        } else {
            halfTopPageView.addView(child, width, height)
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (directChildIds.contains(child?.id)) {
            super.addView(child, index, params)
        } else {
            halfTopPageView.addView(child, index, params)
        }
    }

    /**
     * findViewById also searches descendants, so this finds the month view whether it is a direct
     * child or inside the top container. It returns null when there is none.
     */
    fun getMonthView(): View? {
        return findViewById(R.id.month_view)
    }
}
