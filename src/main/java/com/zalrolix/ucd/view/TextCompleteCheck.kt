/*
 * A suspending wrapper that hands the text-completion check to the template repository.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.repository.UCDTemplateRepository

internal suspend fun textCompleteCheck() {
    UCDTemplateRepository.checkTextComplete()
}
