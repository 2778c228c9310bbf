/*
 * Declares a stateless Event subclass, distinguished from its numbered siblings by type.
 */
package com.zalrolix.tracklib

class InAppReview3DisplayedEvent : Event()
