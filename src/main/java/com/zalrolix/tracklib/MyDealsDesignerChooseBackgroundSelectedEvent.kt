/*
 * Declares a stateless Event subclass; instances hold no values.
 */
package com.zalrolix.tracklib

class MyDealsDesignerChooseBackgroundSelectedEvent: Event()
