/*
 * Asks the template repository to load the bitmap for the given design and product ids, and hands
 * it the callback supplied by the caller.
 */
package com.zalrolix.ucd.fragment

import app.ui.callbacks.ViewValueCallback

internal class UcdPdpViewModelGetDesignBitmap(
    private val viewModel: UcdPdpViewModel,
    private val designId: String,
    private val productId: String,
    private val callback: ViewValueCallback,
) {
    suspend operator fun invoke() {
        val cm = viewModel
        cm.templateRepository.loadDesignBitmap(designId, productId, callback)
    }
}
