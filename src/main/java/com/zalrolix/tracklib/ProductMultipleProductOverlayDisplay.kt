package com.zalrolix.tracklib

class ProductMultipleProductOverlayDisplay(originalPrice: String, salePrice: String, caption: String) :
    Event()
