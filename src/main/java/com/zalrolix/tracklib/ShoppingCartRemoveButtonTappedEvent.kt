/*
 * Declares a property-free Event subclass whose type is its payload.
 */
package com.zalrolix.tracklib

class ShoppingCartRemoveButtonTappedEvent : Event()
