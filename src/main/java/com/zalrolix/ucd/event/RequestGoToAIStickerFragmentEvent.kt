/*
 * It is a fieldless request, and receivers match it only by its class.
 */
package com.zalrolix.ucd.event

class RequestGoToAIStickerFragmentEvent
