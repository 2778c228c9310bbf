/*
 * Checks that CirclePageIndicator follows the ViewPager it is bound to: it takes the adapter's
 * page count, tracks the current page and forwards page events to its own listener. It also checks
 * that CALWelcomePageIndicator maps a looped pager's positions back onto its real page count.
 */
package com.viewpagerindicator

import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalrolix.calendar.workflow.pages.selectsize.view.CALWelcomePageIndicator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CirclePageIndicatorTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Each page is a plain view that instantiateItem returns itself, so identity is enough for
     * isViewFromObject.
     */
    private fun pager(pages: Int) = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    @Test
    fun followsTheBoundPagerAndPassesItsEventsOn() {
        val indicator = CirclePageIndicator(context)
        val selected = ArrayList<Int>()
        // The listener is set on the indicator, not on the pager, so this test checks that the
        // indicator forwards events.
        indicator.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { selected.add(position) }
        })
        val pager = pager(4)
        indicator.setViewPager(pager)
        assertEquals(4, indicator.viewPagerAdapterCount)
        // Selecting page 2 moves mCurrentPage to 2 and delivers exactly one onPageSelected(2) to
        // the listener.
        pager.currentItem = 2
        assertEquals(2, indicator.mCurrentPage)
        assertEquals(listOf(2), selected)
    }

    @Test
    fun welcomeIndicatorWrapsLoopedPositions() {
        val indicator = CALWelcomePageIndicator(context, null)
        // Three real pages repeated across 30 pager positions. The indicator registers no
        // listener, so the event is fed in by hand below.
        indicator.setRealSize(3)
        indicator.setViewPagerWithoutListener(pager(30))
        // Position 7 wraps to 7 mod 3 = 1.
        indicator.onPageSelected(7)
        assertEquals(1, indicator.mCurrentPage)
    }
}
