/*
 * Event subclass without properties, constructed through Event's no-argument constructor.
 */
package com.zalrolix.tracklib

class HangingOptionsScreenClickedEvent: Event()
