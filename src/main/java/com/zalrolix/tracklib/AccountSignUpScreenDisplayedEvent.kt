/*
 * Adds AccountSignUpScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountSignUpScreenDisplayedEvent: Event()
