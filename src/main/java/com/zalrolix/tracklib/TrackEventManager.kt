/*
 * Singleton that forwards every dispatched Event to one optional listener, dropping events while
 * none is set.
 */
package com.zalrolix.tracklib

object TrackEventManager {

    var listener: TrackEventListener? = null

    @JvmStatic fun dispatch(event: Event) {
        listener?.onEvent(event)
    }

}
