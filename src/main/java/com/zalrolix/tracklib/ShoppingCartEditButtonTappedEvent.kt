/*
 * Declares an Event subclass carrying nothing beyond its type.
 */
package com.zalrolix.tracklib

class ShoppingCartEditButtonTappedEvent : Event()
