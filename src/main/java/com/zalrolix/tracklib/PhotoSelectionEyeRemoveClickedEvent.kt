/*
 * Event subclass holding no fields, distinguished only by type.
 */
package com.zalrolix.tracklib

class PhotoSelectionEyeRemoveClickedEvent: Event()
