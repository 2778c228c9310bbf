/*
 * Event subclass with no fields, distinguished only by its class.
 */
package com.zalrolix.tracklib

class MyDealsDesignerAddPhotoPhotoSelectedEvent: Event()
