package com.zalrolix.tracklib

/**
 * Screen: SinglePosterPdpScreen
 */
class SinglePosterPdpScreenClickedEvent : Event()
