package com.zalrolix.tracklib

/**
 * User taps upgrade button in UCD Calendar Designer
 */
class UCDCalendarUpgradedClickedEvent : Event()
