package com.flipboard.bottomsheet

import android.view.MenuItem
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.zalrolix.fpie.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BottomSheetLayoutTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun menuItemClickReachesListenerAndDismissTellsListenersOnce() {
        val clicked = ArrayList<MenuItem>()
        var dismissed = 0
        val sheet = MenuSheetView(context, "Share") { clicked.add(it) }
        sheet.inflateMenu(R.menu.share_menu)
        val layout = BottomSheetLayout(context)
        layout.addOnSheetDismissedListener { dismissed++ }
        layout.showWithSheetView(sheet, null)
        assertTrue(layout.isSheetShowing())

        (0 until sheet.childCount).map { sheet.getChildAt(it) }.first { it.tag is MenuItem }.performClick()
        assertEquals(sheet.menu.getItem(0).title, clicked.single().title)
        assertEquals("Share", (sheet.getChildAt(0) as TextView).text)

        layout.dismissSheet(null)
        layout.dismissSheet()
        assertFalse(layout.isSheetShowing())
        assertEquals(1, dismissed)
    }

    @Test
    fun removedListenerIsNotTold() {
        var dismissed = 0
        val listener = OnSheetDismissedListener { dismissed++ }
        val layout = BottomSheetLayout(context)
        layout.addOnSheetDismissedListener(listener)
        layout.showWithSheetView(TextView(context), null)
        layout.removeOnSheetDismissedListener(listener)
        layout.dismissSheet()
        assertEquals(0, dismissed)
    }
}
