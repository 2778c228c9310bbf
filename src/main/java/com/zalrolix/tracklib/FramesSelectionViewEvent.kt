/*
 * Event subclass whose frameType must be assigned before reading, else it throws.
 */
package com.zalrolix.tracklib

class FramesSelectionViewEvent: Event(){
    lateinit var frameType: String

}
