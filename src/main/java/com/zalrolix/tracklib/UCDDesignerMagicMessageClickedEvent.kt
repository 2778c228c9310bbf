/*
 * Declares a property-free Event subclass identified purely by class.
 */
package com.zalrolix.tracklib

class UCDDesignerMagicMessageClickedEvent : Event()
