/*
 * Adds DrawerItemClickedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class DrawerItemClickedEvent: Event()
