/*
 * Declares an Event subclass with no properties; its class alone distinguishes it.
 */
package com.zalrolix.tracklib

class SelectCoverLayoutDisplayedEvent : Event()
