/*
 * Adds DrawerAccessoryScreenClickedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DrawerAccessoryScreenClickedEvent: Event()
