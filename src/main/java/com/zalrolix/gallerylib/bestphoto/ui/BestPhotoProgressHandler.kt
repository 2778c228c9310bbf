/*
 * Receives each BestPhotoProgress update as a function value and stores it in the view-model's
 * uiStateFlow by copying the current state with only the progress field replaced.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress

/** Forwards [BestPhotoProgress] updates into the view-model's UI state. */
class BestPhotoProgressHandler(
  private val viewModel: BestPhotoViewModel,
  private val mode: Int,
) : (BestPhotoProgress) -> Unit {
  override fun invoke(progress: BestPhotoProgress) {
    // Both branches update the state the same way; mode 0 also passes the percent and two strings
    // to the external helper call.
    when (mode) {
      0 -> {
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(progress = progress)
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.p(progress.getPercent(), "selectBestPhotos progress = ", "BestPhotoViewModel")
      }
      else -> {
        viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(progress = progress)
      }
    }
  }
}
