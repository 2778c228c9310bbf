package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McCanvasDesignerView
 * This event is fired when user land on design creation screen
 */
class McCanvasDesignerView : BaseEvent()
