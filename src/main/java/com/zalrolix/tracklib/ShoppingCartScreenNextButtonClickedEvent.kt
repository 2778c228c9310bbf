package com.zalrolix.tracklib

/**
 * Screen: ShoppingCartScreen
 */
class ShoppingCartScreenNextButtonClickedEvent : Event()
