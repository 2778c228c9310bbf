/*
 * Declares an analytics event class with no event type or properties of its own.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

class AccountSignUpSignUpReceivedSuccessful : BaseEvent()
