/*
 * Field-less Event subclass, built with the no-argument Event constructor.
 */
package com.zalrolix.tracklib

class FloatingFrameScreenClickedEvent: Event()
