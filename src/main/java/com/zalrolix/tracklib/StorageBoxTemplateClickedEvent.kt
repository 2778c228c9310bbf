/*
 * Event subclass whose mutable templateName defaults to null until set after construction.
 */
package com.zalrolix.tracklib

class StorageBoxTemplateClickedEvent : Event() {
    var templateName: String? = null

}
