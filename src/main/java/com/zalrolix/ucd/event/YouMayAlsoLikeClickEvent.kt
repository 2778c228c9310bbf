/*
 * It is a fieldless marker class, and its type is the whole message.
 */
package com.zalrolix.ucd.event

class YouMayAlsoLikeClickEvent
