package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McCanvasOrderPlaced
 * This event is fired when place order API is returning successful response
 */
class McCanvasOrderPlaced : BaseEvent()
