package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * This event is triggered when a user is first shown the in app review prompt.
 */
class InAppReview1Displayed : BaseEvent()
