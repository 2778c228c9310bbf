/*
 * Event subclass holding an immutable dealId that may be null.
 */
package com.zalrolix.tracklib

class MyDealsDesignTemplatesPageDisplayedEvent(val dealId: String?): Event()
