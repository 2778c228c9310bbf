/*
 * Declares what a shopping-cart screen supplies: refreshing, busy state, its host activity, price
 * refresh, and a timer for count updates. Only onUpSellingCell has a default, which does nothing.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Activity
import java.util.Timer
import java.util.TimerTask

interface IRealCartShoppingCart {
    fun refreshCart()

    fun onCartChanged()

    fun setCartBusy(busy: Boolean)

    val hostActivity: Activity?

    fun refreshPrice()

    fun onUpSellingCell(upSellingCell: CartSummary.UpSellingCell?) {}

    fun startCountUpdate(task: TimerTask?)

    fun getUpdateTimerTask(): TimerTask

    fun getUpdateTimer(): Timer

    fun setUpdateTimer(timer: Timer)

}
