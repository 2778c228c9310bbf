/*
 * TimerTask that calls the fragment's updateOrder each time it runs, on the timer's own thread.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import java.util.TimerTask

internal class UpdateOrderTask(private val fragment: ShoppingCartFragment) : TimerTask() {
    override fun run() {
        fragment.updateOrder()
    }
}
