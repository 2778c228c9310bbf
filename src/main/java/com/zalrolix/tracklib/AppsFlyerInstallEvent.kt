/*
 * An Event subtype with no fields, so only its class tells it apart.
 */
package com.zalrolix.tracklib

class AppsFlyerInstallEvent: Event()
