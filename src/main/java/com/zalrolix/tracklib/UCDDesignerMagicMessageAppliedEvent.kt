/*
 * Declares a stateless Event subclass carrying nothing but its type.
 */
package com.zalrolix.tracklib

class UCDDesignerMagicMessageAppliedEvent : Event()
