/*
 * It is a fieldless marker class, and receivers match it only by its class.
 */
package com.zalrolix.ucd.event

class ShowAIStickerToolBarEvent
