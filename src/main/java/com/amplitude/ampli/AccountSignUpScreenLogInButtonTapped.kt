/*
 * Declares an analytics event class that sets no event type or properties itself.
 */
package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

class AccountSignUpScreenLogInButtonTapped : BaseEvent()
