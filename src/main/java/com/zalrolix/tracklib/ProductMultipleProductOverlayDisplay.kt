/*
 * Event subclass fixing three non-null strings at construction, immutable afterwards.
 */
package com.zalrolix.tracklib

class ProductMultipleProductOverlayDisplay(val originalPrice: String, val salePrice: String, val caption: String) :
    Event()
