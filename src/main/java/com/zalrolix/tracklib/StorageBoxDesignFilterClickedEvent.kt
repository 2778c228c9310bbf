/*
 * Event subclass whose mutable filterName starts null until a caller assigns it.
 */
package com.zalrolix.tracklib

class StorageBoxDesignFilterClickedEvent : Event() {
    var filterName: String? = null

}
