/*
 * Keeps one main-thread coroutine scope backed by a SupervisorJob, so a failing child coroutine
 * does not cancel the others, and two private handlers launch coroutines on it.
 */
package com.zalrolix.fpa.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object FlashSaleHelper {

    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun handleFlashSaleExit() {
        mainScope.launch {
        }
    }

    private fun handleFlashSaleOpen() {
        mainScope.launch {
        }
    }
}
