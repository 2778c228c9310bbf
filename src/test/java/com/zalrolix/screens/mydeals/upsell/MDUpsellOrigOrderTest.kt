/*
 * Sets an order id on the shared upsell manager and checks that origOrderId reports it and that
 * resetOrderState clears it. tearDown resets the state after each test because the manager
 * instance outlives the test.
 */
package com.zalrolix.screens.mydeals.upsell

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The My Deals list sends as "orig_order" the order the upsell follows, the one setUpsellKey records. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MDUpsellOrigOrderTest {
    @After
    fun tearDown() {
        MDUpsellManager.getInstance().resetOrderState()
    }

    @Test
    fun origOrderIdIsTheOrderTheUpsellFollows() {
        val manager = MDUpsellManager.getInstance()
        manager.orderId = "ORD-123"
        // origOrderId reads back the orderId just set.
        assertEquals("ORD-123", manager.origOrderId)
        manager.resetOrderState()
        // After a reset there is no original order, so the value is null.
        assertNull(manager.origOrderId)
    }
}
