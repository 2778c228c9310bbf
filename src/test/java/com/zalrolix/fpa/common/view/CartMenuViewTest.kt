/*
 * CartMenuView.bind finds the cart views by id inside the given container and hooks them to
 * FPACartCountManager. Each later count update then changes them: above zero the red dot is
 * visible, at zero it is GONE, and the count text shows the number either way. The test builds a
 * bare FrameLayout with the three ids instead of inflating a layout.
 */
package com.zalrolix.fpa.common.view

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zalrolix.fpa.manager.FPACartCountManager
import com.zalrolix.fpie.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CartMenuViewTest {
    @Test
    fun theCartBadgeFollowsTheCartCount() {
        val context = RuntimeEnvironment.getApplication()
        val content = FrameLayout(context)
        content.addView(ImageView(context).apply { id = R.id.view_cart })
        val dot = View(context).apply { id = R.id.view_cart_red_circle }
        val count = TextView(context).apply { id = R.id.view_cart_count_textview }
        content.addView(dot)
        content.addView(count)
        // bind runs before any update, so both updateCartCount calls below reach views that are
        // already hooked up.
        CartMenuView().bind(content, Color.BLACK) {}

        FPACartCountManager.updateCartCount(3)
        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals("3", count.text.toString())

        // The count manager is global. Setting it back to 0 also leaves it empty for whatever runs
        // next.
        FPACartCountManager.updateCartCount(0)
        assertEquals(View.GONE, dot.visibility)
        // The text is still updated to "0" even though the badge is hidden.
        assertEquals("0", count.text.toString())
    }
}
