/*
 * Closed set of touch-handling states, so a when over it can cover all three cases.
 */
package com.zalrolix.ucd.view.collage

sealed class TouchMode {
    data object None : TouchMode()
    data object TouchOnHandle : TouchMode()
    data object SubViewHandled : TouchMode()
}
