/*
 * Lowers progress by step and then reports it as a finished drag.
 */
package com.zalrolix.ucd.view

internal fun UCDSeekBar.stepDown() {
    seekBar.progress = seekBar.progress - step
    progressListener?.onStopTrackingTouch(seekBar)
}
