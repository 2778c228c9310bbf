/*
 * Each time it fires, forces a price update on the activity from the timer's thread.
 */
package com.alnoro.jallator.workflow.pages.upsell

import java.util.TimerTask

class RecalculateTimerTask(val activity: UpsellShoppingCartActivity) : TimerTask() {
    override fun run() {
        activity.forcePriceUpdate()
    }
}
