/*
 * Fetches a magic message from the view model's repository for the stored sku, phase, language and
 * data, then passes the returned string to the callback.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MagicMessageRequest(
    private val callback: (String) -> Unit,
    private val viewModel: UCDDesignViewModel,
    private val sku: String,
    private val phase: String,
    private val language: String,
    private val data: String
) {
    suspend operator fun invoke() {
        // Both the repository fetch and the callback run on the main dispatcher, and the callback
        // runs only after getMagicMessage returns.
        withContext(Dispatchers.Main) {
            val magicMessage =
                viewModel.repository.getMagicMessage(sku, phase, language, data)
            callback(magicMessage)
        }
    }
}
