/*
 * Event subclass; dealId and dieCutType are lateinit, so both must be set first.
 */
package com.zalrolix.tracklib

class MyDealsDieCutClickedEvent: Event(){
    lateinit var dealId: String
    lateinit var dieCutType: String
}
