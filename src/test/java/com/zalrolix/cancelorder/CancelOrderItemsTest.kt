/*
 * CancelOrderHelper works from two global settings, the order JSON and the listener manager, and
 * buildCancelItems turns them into the screen's list. It drops items marked can_cancel false and
 * turns option ids into string sets. It also records each additional_cancel_items link on both of
 * the items it joins. Because all three globals outlive a test, each test sets them first and
 * reset restores them afterwards.
 */
package com.zalrolix.cancelorder

import com.alnoro.jallator.workflow.pages.cancelorder.CancelOrderListenerManager
import com.zalrolix.order.Item
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cancel-order screen's list: which items of the order can be cancelled and which go together. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CancelOrderItemsTest {
    /**
     * Item 1 takes a single option_id and names item 2 as an additional cancel item. Item 3 cannot
     * be cancelled. Item 4 gives its options as a numeric array.
     */
    private val order = """{"id":"o1","items":[
        {"id":"1","option_id":"5","additional_cancel_items":["2"]},
        {"id":"2","option_id":"6"},
        {"id":"3","can_cancel":false},
        {"id":"4","option_ids":[7,8]}]}"""

    @Before
    fun start() {
        // Without a listener manager, buildCancelItems returns null instead of a list, as the last
        // test shows.
        CancelOrderHelper.listenerManager = CancelOrderListenerManager // as PurpleRainApp does
    }

    @After
    fun reset() {
        // All three globals go back to their empty state, so later tests start with no order, no
        // manager and no chosen item.
        CancelOrderHelper.listenerManager = null
        CancelOrderHelper.orderJson = ""
        CancelOrderListenerManager.item = null
    }

    @Test
    fun cancellableItemsAreListedAndLinkedItemsBoundBothWays() {
        CancelOrderHelper.orderJson = order
        val items = CancelOrderHelper.buildCancelItems()!!
        // Item 3 is left out because of can_cancel false, and the remaining items keep their order
        // from the JSON.
        assertEquals(listOf("1", "2", "4"), items.map { it.id })
        val (a, b, d) = items
        // The single option_id becomes a one-element set, and the array's numbers 7 and 8 become
        // strings.
        assertEquals(setOf("5"), a.optionIds)
        assertEquals(setOf("7", "8"), d.optionIds)
        // One link, recorded on both sides in different lists: 1 holds 2 in bindToCancelList, and
        // 2 holds 1 in bindToUnCancelList.
        assertEquals(listOf("2"), a.bindToCancelList.map { it.id })
        assertEquals(listOf("1"), b.bindToUnCancelList.map { it.id })
        assertTrue(b.bindToCancelList.isEmpty() && d.bindToCancelList.isEmpty() && a.bindToUnCancelList.isEmpty())
    }

    @Test
    fun withOneCancellableItemTheChosenItemIsTheList() {
        // With only one cancellable item, the item chosen on the listener manager decides the
        // list. A matching id, even that of the non-cancellable item 3, makes that item the whole
        // list.
        CancelOrderHelper.orderJson = """{"items":[{"id":"1"},{"id":"3","can_cancel":false}]}"""
        CancelOrderListenerManager.item = Item().apply { itemId = "3" }
        assertEquals(listOf("3"), CancelOrderHelper.buildCancelItems()!!.map { it.id })

        // An id that is not in the order falls back to the single cancellable item.
        CancelOrderListenerManager.item = Item().apply { itemId = "9" }
        assertEquals(listOf("1"), CancelOrderHelper.buildCancelItems()!!.map { it.id })
    }

    @Test
    fun anUnreadableOrderGivesNoItemsAndNoManagerGivesNoList() {
        CancelOrderHelper.orderJson = "not json"
        // JSON that cannot be parsed gives an empty list, not null. Null comes only from a missing
        // manager, even when the order itself is valid.
        assertTrue(CancelOrderHelper.buildCancelItems()!!.isEmpty())
        CancelOrderHelper.listenerManager = null
        CancelOrderHelper.orderJson = order
        assertNull(CancelOrderHelper.buildCancelItems())
    }
}
