/*
 * Adds AccountPageDeleteAccountCancelButtonTappedEvent, a separate Event subtype that declares no
 * fields.
 */
package com.zalrolix.tracklib

class AccountPageDeleteAccountCancelButtonTappedEvent: Event()
