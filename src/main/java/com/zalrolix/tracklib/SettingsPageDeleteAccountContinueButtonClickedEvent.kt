/*
 * Declares a stateless Event subclass whose class is its whole payload.
 */
package com.zalrolix.tracklib

class SettingsPageDeleteAccountContinueButtonClickedEvent : Event()
