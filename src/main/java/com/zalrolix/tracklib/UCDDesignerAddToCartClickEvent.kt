package com.zalrolix.tracklib

/**
 * Screen: UCD Designer screen.
 * The event captures the action when user clicks the "Add To Cart" button on the UCD Designer screen.
 */
class UCDDesignerAddToCartClickEvent: Event()
