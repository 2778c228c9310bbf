/*
 * Adds ChatGrabberSwipedEvent, an Event subtype that carries no extra data.
 */
package com.zalrolix.tracklib

class ChatGrabberSwipedEvent: Event()
