/*
 * Runs one of two no-argument actions picked by mode. Mode 0 gathers the photos of the selected
 * smart albums, starts the best-photo run on them and opens the loading page. Any other mode
 * clears the pending album and then hands off to the navigation controller.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import androidx.navigation.NavHostController
import com.zalrolix.gallerylib.bestphoto.PhotoItem

internal class BestPhotoStartAction(
    private val activity: AIPhotoSelectionActivity,
    private val navController: NavHostController,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Collects the photos of the selected smart albums and starts the best photo selection
            0 -> {
                val vm = activity.bestPhotoViewModel
                val ids =
                    vm.albumSelectionState.value.selectedAlbumIds
                val albumState = vm.smartAlbumState.value
                // For example, albums A with photos 1,2 and B with 2,3 flatten to 1,2,2,3, and
                // distinctBy id leaves 1,2,3. With no album selected, or albums not loaded as
                // Success, the run is still started with an empty list.
                val optString: List<PhotoItem> =
                    if (ids.isNotEmpty() && albumState is BestPhotoViewModel.SmartAlbumState.Success) {
                        val jsonArray =
                            albumState.albums.filter { ids.contains(it.id) }
                        jsonArray.flatMap { it.getPhotoItems() }
                            .distinctBy { it.id }
                    } else emptyList()
                activity.bestPhotoViewModel.getBestPhotos(optString)
                navController.navigate("ai_loading")
            }
            else -> {
                // Cleared before leaving, so a later visit to album_photos does not see the
                // previous album.
                activity.bestPhotoViewModel.pendingAlbumId.value = null
                navController.f()
            }
        }
    }

}
