/*
 * Event subclass with one mutable count, defaulting to zero until assigned.
 */
package com.zalrolix.tracklib

class FacilityRestrictionSetPrisonMapAddressesEvent: Event(){
    var addressCount = 0
}
