/*
 * Adds AccountSignUpSignUpReceivedSuccessfulEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountSignUpSignUpReceivedSuccessfulEvent: Event()
