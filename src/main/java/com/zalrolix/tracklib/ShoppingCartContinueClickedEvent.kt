package com.zalrolix.tracklib

/**
 * Screen: ShoppingCartScreen
 */
class ShoppingCartContinueClickedEvent : Event()
