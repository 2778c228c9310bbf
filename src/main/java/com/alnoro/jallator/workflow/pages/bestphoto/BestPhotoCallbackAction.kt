/*
 * Forwards one callback to the activity or the view model, chosen by mode, casting the target and
 * argument to the types that mode expects; a mismatched type throws ClassCastException. Modes 0 to
 * 2 need an AIPhotoSelectionActivity, and any other mode needs a BestPhotoViewModel with a
 * BestPhotoProgress.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.gallerylib.bestphoto.BestPhotoProgress
import com.zalrolix.gallerylib.bestphoto.PhotoItem
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import kotlinx.coroutines.launch

class BestPhotoCallbackAction(private val target: Any, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val activity = target as AIPhotoSelectionActivity

                val selectedPhotos = value as List<PhotoItem>

                // Launched in the activity's lifecycleScope, so the work is cancelled if the
                // activity is destroyed before it finishes.
                activity.lifecycleScope.launch {
                    activity.selectPhotosInActivity(selectedPhotos)
                }
            }

            1 -> {
                val activity = target as AIPhotoSelectionActivity

                val album = value as SmartAlbum

                // Selection mode is switched on before the toggle, so the album that opened
                // selection mode becomes its first selected album.
                activity.bestPhotoViewModel.albumSelectionState.value =
                    activity.bestPhotoViewModel.albumSelectionState.value.copy(isSelectionMode = true)
                activity.bestPhotoViewModel.toggleAlbumSelection(album.id)
            }

            2 -> {
                val activity = target as AIPhotoSelectionActivity

                val albumId = value as String

                activity.bestPhotoViewModel.toggleAlbumSelection(albumId)
            }

            else -> {
                val viewModel = target as BestPhotoViewModel

                val progress = value as BestPhotoProgress

                // The state is replaced by a copy with only the progress changed, so observers see
                // a new value and the other fields are kept.
                viewModel.bestPhotoState.value = viewModel.bestPhotoState.value.copy(progress = progress.percent)
                Log.d(
                    "BestPhotoViewModel",
                    "selectBestPhotos progress = $progress"
                )
            }
        }
    }
}
