/*
 * Holds one process-wide cart count and pushes each update synchronously to every registered
 * listener, in the order the listeners were added.
 */
package com.zalrolix.fpa.manager

/*
 * Purpose: Singleton to hold the cart count
 */

object FPACartCountManager {
    @JvmField var cartCount = 0
    val cartCountListeners = ArrayList<CartCountListener>()

    fun updateCartCount(count: Int) {
        // The value is stored before notifying, so a listener that reads cartCount sees the new
        // number.
        cartCount = count

        for (listener in cartCountListeners) {
            listener.onCartCountChanged(cartCount)
        }
    }

    fun addCartCountListener(listener: CartCountListener) {
        cartCountListeners.add(listener)
    }

    interface CartCountListener {
        fun onCartCountChanged(count: Int)
    }
}
