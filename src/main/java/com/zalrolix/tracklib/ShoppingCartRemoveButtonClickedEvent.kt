/*
 * Declares an Event subclass without properties, distinguished solely by type.
 */
package com.zalrolix.tracklib

class ShoppingCartRemoveButtonClickedEvent : Event()
