/*
 * Delegates straight to the fragment's AI zoom click handler.
 */
package com.zalrolix.fpa.pages.fragment

@Suppress("unused")
private fun DesignerFragment.onClickAIZoomAction() {
    onClickAIZoom()
}
