package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductConfirmDisplayed
 * This event is fired when a user lands in payment flow
 */
class McProductConfirmDisplayed : BaseEvent()
