/*
 * An empty class with no fields or members; an instance carries nothing beyond its type.
 */
package com.zalrolix.swbusiness.event

class FreeGiftsPriceUpdateEvent
