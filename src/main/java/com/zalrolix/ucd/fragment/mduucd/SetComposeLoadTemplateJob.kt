/*
 * Suspends until the repository loads the template at the stored index.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.repository.UCDTemplateRepository

class SetComposeLoadTemplateJob(private val index: Int) {
    suspend operator fun invoke() {
        UCDTemplateRepository.loadTemplate(index)
    }
}
