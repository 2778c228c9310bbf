package com.amplitude.ampli

import com.amplitude.android.events.BaseEvent

/**
 *  "Instagram.getToken.authoizationCode.twice"
 *
 * This event is fired when app receives the `authorization_code` from Instagram auth two times.
 */
class InstagramGetTokenAuthoizationCodeTwice : BaseEvent {
    constructor() {
        // Spelling is part of the recorded event name; keep it unchanged.
        eventType = "Instagram.getToken.authoizationCode.twice"
    }
}
