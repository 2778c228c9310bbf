/*
 * Declares a stateless Event subclass identified only by its type.
 */
package com.zalrolix.tracklib

class UCDPDPOptionClickedEvent : Event()
