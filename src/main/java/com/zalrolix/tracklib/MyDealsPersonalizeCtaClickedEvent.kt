/*
 * Event subclass whose lateinit dealId throws if read before assignment.
 */
package com.zalrolix.tracklib

class MyDealsPersonalizeCtaClickedEvent: Event(){
    lateinit var dealId: String
}
