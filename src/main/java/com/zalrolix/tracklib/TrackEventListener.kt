/*
 * Callback contract with one method, invoked by TrackEventManager for each dispatched Event.
 */
package com.zalrolix.tracklib

interface TrackEventListener {
    fun onEvent(event: Event)
}
