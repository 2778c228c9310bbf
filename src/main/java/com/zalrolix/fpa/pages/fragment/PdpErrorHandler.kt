/*
 * Routes a throwable to the fragment's `showApiError`. Kind 0 passes `true` and ignores
 * cancellation; any other kind passes `false` for every error.
 */
package com.zalrolix.fpa.pages.fragment

import java.util.concurrent.CancellationException

class PdpErrorHandler(
    private val fragment: PDPFragment,
    private val kind: Int,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            0 -> {
                if (error !is CancellationException) {
                    fragment.showApiError(error, true)
                }
            }
            else -> {
                fragment.showApiError(error, false)
            }
        }
    }
}
