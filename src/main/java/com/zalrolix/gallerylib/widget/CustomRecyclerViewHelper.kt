/*
 * Converts between section geometry and pixel offsets so the fast scroller can read and set a
 * sectioned list's position. Subclasses supply the sizes and the maps between sections and
 * positions. sectionTop gives a section's content offset, the range and offset build on it, and
 * scrollTo inverts it. Offset and popup read only the first attached child, so they give 0 and
 * null before any child is laid out.
 */
package com.zalrolix.gallerylib.widget

import android.graphics.Canvas
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import me.zhanghai.android.fastscroll.FastScroller
import me.zhanghai.android.fastscroll.PopupTextProvider
import me.zhanghai.android.fastscroll.Predicate

/**
 * Tells the fast scroller how far a sectioned photo grid scrolls: section 0 is the header row
 * (getHeaderHeight), sections 1 to getSectionCount are rows of square photos getItemWidth high, and
 * a footer follows. The popup shows the provider's text for the first visible item.
 */
abstract class CustomRecyclerViewHelper(
    private val recyclerView: RecyclerView,
    private val popupTextProvider: PopupTextProvider?
) : FastScroller.ViewHelper {

    abstract fun getItemPosition(sectionIndex: Int): Int
    abstract fun getSectionForItem(index: Int): Int
    abstract fun getSectionCount(): Int
    abstract fun getItemWidth(): Int
    abstract fun getHeaderHeight(): Int
    abstract fun getFooterHeight(): Int

    override fun addOnPreDrawListener(onPreDraw: Runnable) {
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Decoration onDraw runs on each list draw, so the scroller redraws in step with the
            // list.
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) = onPreDraw.run()
        })
    }

    override fun addOnScrollChangedListener(onScrollChanged: Runnable) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onScrollChanged.run()
        })
    }

    override fun addOnTouchEventListener(onTouchEvent: Predicate<MotionEvent>) {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // A true result intercepts the gesture, so its later events arrive at onTouchEvent
            // instead of the items.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = onTouchEvent.test(e)

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                onTouchEvent.test(e)
            }
        })
    }

    /** Where a section starts, from the top of the list's content. */
    private fun sectionTop(section: Int): Int = if (section <= 0) 0 else getHeaderHeight() + (section - 1) * getItemWidth()

    private fun firstVisiblePosition(): Int {
        val first = recyclerView.getChildAt(0) ?: return RecyclerView.NO_POSITION
        return recyclerView.getChildAdapterPosition(first)
    }

    /**
     * Example: header 100, 4 sections, width 300, footer 50 and no padding give sectionTop(5) =
     * 1300 and a range of 1350.
     */
    override fun getScrollRange(): Int =
        recyclerView.paddingTop + sectionTop(getSectionCount() + 1) + getFooterHeight() + recyclerView.paddingBottom

    override fun getScrollOffset(): Int {
        val position = firstVisiblePosition()
        if (position == RecyclerView.NO_POSITION) return 0
        val firstTop = recyclerView.layoutManager?.getDecoratedTop(recyclerView.getChildAt(0)) ?: 0
        // A first child scrolled 40 px above the top has firstTop -40, which adds 40 to its
        // section's start.
        return recyclerView.paddingTop + sectionTop(getSectionForItem(position)) - firstTop
    }

    override fun scrollTo(offset: Int) {
        recyclerView.stopScroll()
        val y = (offset - recyclerView.paddingTop).coerceAtLeast(0)
        // Inverts sectionTop: header 100, width 300 and y 450 give (450 - 100) / 300 + 1 = 2. A
        // zero width maps to section 0, so nothing divides by zero.
        val section = if (y < getHeaderHeight() || getItemWidth() <= 0) 0 else (y - getHeaderHeight()) / getItemWidth() + 1
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Here 400 - 450 = -50 puts section 2's first item 50 px above the top, so offset y sits
        // at the top of the list.
        manager.scrollToPositionWithOffset(getItemPosition(section), sectionTop(section) - y)
    }

    override fun getPopupText(): CharSequence? {
        val position = firstVisiblePosition()
        if (position == RecyclerView.NO_POSITION) return null
        return popupTextProvider?.getPopupText(recyclerView.getChildAt(0), position)
    }
}
