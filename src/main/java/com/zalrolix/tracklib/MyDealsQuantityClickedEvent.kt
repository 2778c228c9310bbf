/*
 * Event subclass with lateinit dealId and a quantity that starts at zero.
 */
package com.zalrolix.tracklib

class MyDealsQuantityClickedEvent: Event(){
    lateinit var dealId: String
    var quantity: Int = 0
}
