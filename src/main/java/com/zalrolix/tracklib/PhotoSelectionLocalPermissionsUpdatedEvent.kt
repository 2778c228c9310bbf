/*
 * Event subclass; permissionStatus is lateinit and must be set before reading.
 */
package com.zalrolix.tracklib

class PhotoSelectionLocalPermissionsUpdatedEvent : Event() {
    lateinit var permissionStatus: String
}
