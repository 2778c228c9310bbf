package com.zalrolix.ucd.event

/**
 * Carries no data, so instances are interchangeable for receivers.
 */
class RequestGotoUCDCalendarSelectCoverFragmentEvent
