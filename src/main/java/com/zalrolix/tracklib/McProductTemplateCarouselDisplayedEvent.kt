/*
 * Event subclass with three lateinit strings, carouselPosition included, all set after
 * construction.
 */
package com.zalrolix.tracklib

class McProductTemplateCarouselDisplayedEvent : Event() {
    lateinit var productType: String
    lateinit var templateId: String
    lateinit var carouselPosition: String
}
