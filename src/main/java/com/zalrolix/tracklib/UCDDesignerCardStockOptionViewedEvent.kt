package com.zalrolix.tracklib

/**
 * Screen: UCD Designer screen -> edit cardstock screen.
 */
class UCDDesignerCardStockOptionViewedEvent : Event()
