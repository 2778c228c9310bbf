/*
 * Adds AccountLogInScreenDisplayedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountLogInScreenDisplayedEvent: Event()
