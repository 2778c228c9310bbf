/*
 * Event subclass whose lateinit permissionStatus throws if read unassigned.
 */
package com.zalrolix.tracklib

class PhotoSelectionLocalPermissionsEvent : Event() {
    lateinit var permissionStatus: String
}
