/*
 * Checks ShoppingCartShippingListUtils.bindData, which puts shipping options into a RecyclerView
 * through a ShippingListAdapter. It also sets which of the list, the no-result view and the
 * divider show. With options, the list shows and the other two are gone; with none, the list is
 * gone and both the no-result text and the divider show. The divider is hidden while rows show and
 * shown with the no-result text.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingCartShippingListUtilsTest {
    @Test
    fun listsTheShippingOptionsAndShowsTheNoResultRowWhenThereAreNone() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val list = RecyclerView(context)
        val noResult = TextView(context)
        val divider = View(context)
        val options = listOf(ShippingListItem("Standard", "3-5 days", "$4.99"), ShippingListItem("Express", "", "$9.99"))

        ShoppingCartShippingListUtils.bindData(list, options, noResult, divider, 1000)
        val adapter = list.adapter as ShippingListAdapter
        // Both options become rows, including the one whose second field is empty.
        assertEquals(2, adapter.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, noResult.visibility)
        assertEquals(View.GONE, divider.visibility)

        // A later bind swaps the rows on the same adapter.
        ShoppingCartShippingListUtils.bindData(list, emptyList<ShippingListItem>(), noResult, divider, 1000)
        assertSame(adapter, list.adapter)
        assertEquals(0, adapter.itemCount)
        // Only visibility changes here; the list and adapter stay in place for a later bind with
        // rows.
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, noResult.visibility)
        assertEquals(View.VISIBLE, divider.visibility)
    }
}
