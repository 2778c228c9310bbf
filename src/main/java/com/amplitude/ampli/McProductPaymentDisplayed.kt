package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 * McProductPaymentDisplayed
 * This event is fired when a user lands in McProduct payment flow
 */
class McProductPaymentDisplayed : BaseEvent()
