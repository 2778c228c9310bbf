package com.zalrolix.tracklib

/**
 * Fired when smartstreet validation complete with success
 */
class SmartStreetValidateSuccessEvent(val matchCount: Int) : Event()
