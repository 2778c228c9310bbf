/*
 * Declares a stateless Event subclass with no amount field; only its type is recorded.
 */
package com.zalrolix.tracklib

class UnverifiedRevenueEvent : Event()
