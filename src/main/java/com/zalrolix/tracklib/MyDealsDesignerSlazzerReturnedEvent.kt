/*
 * Declares a field-less Event subclass; its type carries everything.
 */
package com.zalrolix.tracklib

class MyDealsDesignerSlazzerReturnedEvent: Event()
