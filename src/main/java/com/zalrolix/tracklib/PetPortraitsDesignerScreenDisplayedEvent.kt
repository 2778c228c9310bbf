/*
 * Declares an Event subclass with no properties or parameters.
 */
package com.zalrolix.tracklib

class PetPortraitsDesignerScreenDisplayedEvent: Event()
