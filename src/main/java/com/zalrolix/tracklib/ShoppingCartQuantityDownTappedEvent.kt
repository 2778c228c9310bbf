/*
 * Declares a stateless Event subclass; its type is the only data.
 */
package com.zalrolix.tracklib

class ShoppingCartQuantityDownTappedEvent : Event()
