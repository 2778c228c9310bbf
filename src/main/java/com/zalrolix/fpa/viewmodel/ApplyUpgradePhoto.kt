/*
 * Replaces upgradeData with the repository's photo-updated copy; exceptions are swallowed, leaving
 * upgradeData unchanged.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun applyUpgradePhoto(viewModel: SelectSizeViewModel, photo: PhotoObject) {
    runCatching {
        viewModel.upgradeData.value = UCDTemplateRepository.updatePhoto(viewModel.upgradeData.value, photo)
    }
}
