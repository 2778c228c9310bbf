package com.zalrolix.tracklib

import com.alnoro.jallator.AppTrackEventListener

object TrackEventManager {

    /**
     * The only receiver: assigning replaces the previous one, and null stops all delivery.
     */
    var listener: AppTrackEventListener? = null

    /**
     * With no listener set, the event is dropped at once, neither queued nor replayed.
     */
    fun dispatch(event: Event) {
        listener?.onEvent(event)
    }

}
