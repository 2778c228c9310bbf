/*
 * Declares an Event subclass that carries no data beyond its type.
 */
package com.zalrolix.tracklib

class FacilityRestrictionUpdateCellNumberViewEvent: Event()
