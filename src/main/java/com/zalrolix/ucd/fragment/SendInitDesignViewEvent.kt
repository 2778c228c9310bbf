package com.zalrolix.ucd.fragment

/**
 * Sends a signal through the fragment's event channel.
 */
suspend fun sendInitDesignViewEvent(fragment: UCDUniversalDesignFragment) {
    // Suspends while the channel cannot accept the signal and throws if the channel is closed.
    fragment.eventChannel.send(Unit)
}
