/*
 * Adds AccountSignUpScreenHiddenEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class AccountSignUpScreenHiddenEvent: Event()
