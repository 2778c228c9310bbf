/*
 * This is a fieldless marker class, and a receiver matches it only by its class.
 */
package com.zalrolix.ucd.event

class FavoriteClickedAmplitudeEvent
