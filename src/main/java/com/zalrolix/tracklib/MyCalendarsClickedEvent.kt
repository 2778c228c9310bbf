/*
 * Field-less Event subclass; its class alone distinguishes it.
 */
package com.zalrolix.tracklib

class MyCalendarsClickedEvent: Event()
