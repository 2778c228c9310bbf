/*
 * Asks the template repository object to refresh its text-complete state.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.ucd.repository.UCDTemplateRepository

@Suppress("unused")
private suspend fun checkTextCompleteRepository() {
    val repository = UCDTemplateRepository
    repository.refreshTextCompleteState()
}
