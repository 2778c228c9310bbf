/*
 * Declares an Event subclass with no fields, recognized by its type.
 */
package com.zalrolix.tracklib

class ShoppingCartQuantityUpClickedEvent : Event()
