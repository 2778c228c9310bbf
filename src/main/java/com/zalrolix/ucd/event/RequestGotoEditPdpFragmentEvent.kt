/*
 * This fieldless request is recognised only by its type.
 */
package com.zalrolix.ucd.event

class RequestGotoEditPdpFragmentEvent
