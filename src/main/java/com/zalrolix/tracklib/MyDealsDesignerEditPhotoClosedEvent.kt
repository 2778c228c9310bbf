/*
 * Event subclass without properties; its type is its only content.
 */
package com.zalrolix.tracklib

class MyDealsDesignerEditPhotoClosedEvent: Event()
