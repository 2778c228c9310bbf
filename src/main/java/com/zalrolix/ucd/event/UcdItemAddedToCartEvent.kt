package com.zalrolix.ucd.event

/**
 * Carries no data, so it cannot say which item was added.
 */
class UcdItemAddedToCartEvent
