package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

/**
 * Category key for JSON data.
 */
class SeriesJsonKey
