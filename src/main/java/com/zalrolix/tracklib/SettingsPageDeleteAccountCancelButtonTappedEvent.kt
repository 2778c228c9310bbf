/*
 * Declares an Event subclass with no fields, identified purely by class.
 */
package com.zalrolix.tracklib

class SettingsPageDeleteAccountCancelButtonTappedEvent : Event()
