/*
 * Declares a field-less Event subclass; its type is its only content.
 */
package com.zalrolix.tracklib

class GetStartedClickedEvent: Event()
