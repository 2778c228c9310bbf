/*
 * Event subclass with no fields; only its class name distinguishes it.
 */
package com.zalrolix.tracklib

class InstagramGetTokenAuthoizationCodeTwiceEvent: Event()
