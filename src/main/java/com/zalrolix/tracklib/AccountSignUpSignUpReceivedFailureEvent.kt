/*
 * Adds AccountSignUpSignUpReceivedFailureEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountSignUpSignUpReceivedFailureEvent: Event()
