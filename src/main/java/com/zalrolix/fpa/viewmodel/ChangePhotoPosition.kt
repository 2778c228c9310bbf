/*
 * Applies a photo update to one pending upgrade slot on the view model's IO dispatcher; any
 * failure, including an index outside pendingUpgrades, is swallowed.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.withContext

suspend fun changePhotoPosition(viewModel: SelectSizeViewModel, index: Int, photo: PhotoObject) {
    withContext(viewModel.ioDispatcher){
        runCatching {
            viewModel.pendingUpgrades[index].value = UCDTemplateRepository.updatePhoto(viewModel.pendingUpgrades[index].value, photo)
        }
    }
}
