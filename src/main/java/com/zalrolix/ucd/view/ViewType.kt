package com.zalrolix.ucd.view

/**
 * What the product page's quantity layout shows, as the six flags its subclasses hand on in this
 * order: the minus and plus buttons, the title, the price, "start at", the original price and the
 * comp value.
 */
open class ViewType(
    val showStepButtons: Boolean,
    val showTitle: Boolean,
    val showPrice: Boolean,
    val showStartAt: Boolean,
    val showOriginalPrice: Boolean,
    val showCompValue: Boolean,
)
