/*
 * Event subclass taking an immutable, nullable dealId at construction.
 */
package com.zalrolix.tracklib

class MyDealsSplashScreenDisplayedEvent(val dealId: String?): Event()
