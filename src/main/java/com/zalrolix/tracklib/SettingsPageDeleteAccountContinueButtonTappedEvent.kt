/*
 * Declares an Event subclass without fields, told apart solely by type.
 */
package com.zalrolix.tracklib

class SettingsPageDeleteAccountContinueButtonTappedEvent : Event()
