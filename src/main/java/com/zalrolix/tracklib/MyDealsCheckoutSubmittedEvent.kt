/*
 * Stateless Event subclass built with Event's no-argument constructor.
 */
package com.zalrolix.tracklib

class MyDealsCheckoutSubmittedEvent: Event()
