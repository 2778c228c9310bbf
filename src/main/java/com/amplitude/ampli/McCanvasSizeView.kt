package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McCanvasSizeView
 * This event is fired when a user comes to size screen
 */
class McCanvasSizeView : BaseEvent()
