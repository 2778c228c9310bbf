/*
 * Declares a stateless Event subclass, identified only by its concrete class.
 */
package com.zalrolix.tracklib

class ShoppingCartEditButtonClickedEvent : Event()
