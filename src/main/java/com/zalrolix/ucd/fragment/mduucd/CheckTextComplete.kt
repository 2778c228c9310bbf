/*
 * Suspends on the template repository's text-complete call; the fragment receiver goes unused.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun MDDesignerFragment.checkTextComplete() {
    UCDTemplateRepository.onTextComplete()
}
