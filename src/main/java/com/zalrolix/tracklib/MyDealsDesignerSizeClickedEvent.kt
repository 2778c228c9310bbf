/*
 * Declares an Event subclass that holds no data members.
 */
package com.zalrolix.tracklib

class MyDealsDesignerSizeClickedEvent: Event()
