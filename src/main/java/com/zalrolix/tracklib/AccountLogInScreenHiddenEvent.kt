/*
 * Adds AccountLogInScreenHiddenEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountLogInScreenHiddenEvent: Event()
