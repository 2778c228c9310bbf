/*
 * Wraps the fragment's onZoom call as a no-argument function value.
 */
package com.zalrolix.ucd.fragment.mduucd

class SetComposeOnZoomRef(private val fragment: MDDesignerFragment) : () -> Unit {
    override fun invoke() {
        fragment.onZoom()
    }
}
