/*
 * Declares a stateless Event subclass with no data, unlike the success counterpart's count.
 */
package com.zalrolix.tracklib

class SmartStreetValidateErrorEvent : Event()
