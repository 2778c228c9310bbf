/*
 * Declares a property-free Event subclass, identified solely by type.
 */
package com.zalrolix.tracklib

class UCDDesignerCardStockOptionClickedEvent : Event()
