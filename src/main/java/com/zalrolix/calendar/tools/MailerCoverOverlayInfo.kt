/*
 * Overlay placement: source url, size and the rectangle's four edges.
 */
package com.zalrolix.calendar.tools

data class MailerCoverOverlayInfo (
    val url: String,
    val width: Int,
    val height: Int,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    companion object {

    }
}
