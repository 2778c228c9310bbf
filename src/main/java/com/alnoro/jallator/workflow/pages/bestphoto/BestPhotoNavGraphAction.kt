/*
 * Serves three roles depending on mode. Mode 0 starts a best-photo run from
 * BestPhotoSelectionParams and opens the loading page. Mode 1 registers the five page routes on a
 * NavGraphBuilder. Any other mode opens the photos page for a tapped album. The routes are wired
 * to BestPhotoStartAction, DateRangeNavAction, BestPhotoCallbackAction and to this class in modes
 * 0 and 2. All of them share state through activity.bestPhotoViewModel. The route strings here
 * must match the ones passed to navigate and popBackStack in the other actions.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

internal class BestPhotoNavGraphAction(
    private val activity: AIPhotoSelectionActivity,
    private val navController: NavHostController,
    private val mode: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (mode) {
            // Starts the selection by recent photos or by a date range
            0 -> {
                val params = value as BestPhotoSelectionParams
                activity.bestPhotoViewModel.selectedIndexState.value = params.photoCount
                // The recent-photos path runs only when both dates are null. Otherwise both dates
                // must be set, because the !! on a missing one throws.
                if (params.startDate == null && params.endDate == null) {
                    activity.bestPhotoViewModel
                        .getBestPhotosByRecent(
                            params.enableSimilarityDetection,
                            filterSimilarToOrderedPhotos = params.filterSimilarToOrderedPhotos,
                            similarityThreshold = params.similarityThreshold,
                            favoritePhotoMode = params.favoritePhotoMode,
                            favoritePhotoBonus = params.favoritePhotoBonus,
                        )
                } else {
                    activity.bestPhotoViewModel
                        .getBestPhotosByDateRange(
                            startDate = params.startDate!!,
                            endDate = params.endDate!!,
                            enableSimilarityDetection = params.enableSimilarityDetection,
                            filterSimilarToOrderedPhotos = params.filterSimilarToOrderedPhotos,
                            similarityThreshold = params.similarityThreshold,
                            favoritePhotoMode = params.favoritePhotoMode,
                            favoritePhotoBonus = params.favoritePhotoBonus,
                        )
                }
                // The loading route is pushed right after the run is requested. Its completion
                // callback later reads the result back from the view model.
                navController.navigate("ai_loading")
            }
            // Builds the navigation graph of the selection pages
            1 -> {
                val builder = value as NavGraphBuilder
                // On completion the auto-selected photos are copied into selectedPhotos, then
                // navigateUp leaves the loading page. On cancel the whole activity is finished,
                // not just this page.
                builder.composable("ai_loading") {
                    BestPhotoLoadingPage(
                        onLoadingComplete = {
                            activity.bestPhotoViewModel.selectedPhotos.value =
                                activity.bestPhotoViewModel.getAutoSelectedPhotos()
                            navController.navigateUp()
                        },
                        onLoadingCancelled = {
                            activity.finish()
                        }
                    )
                }
                // Continue hands the view model's selectedIndices to the activity. Back uses
                // BestPhotoStartAction mode 1, which also clears pendingAlbumId.
                builder.composable("photo_score_results") {
                    PhotoScoreResultsPage(
                        onContinue = {
                            activity.processSelectedPhotos(activity.bestPhotoViewModel.selectedIndices)
                        },
                        onBack = BestPhotoStartAction(activity, navController, 1),
                        onPhotoTap = {}
                    )
                }
                // The two providers are lambdas, so the page reads the current selection state
                // each time it calls them rather than a snapshot. Album taps come back into this
                // class as mode 2. Continue opens custom_date_range, and cancel pops this page.
                builder.composable("smart_albums") {
                    SmartAlbumsPage(
                        onAlbumTap = BestPhotoNavGraphAction(activity, navController, 2),
                        onContinue = DateRangeNavAction(navController, 0),
                        onCancel = DateRangeNavAction(navController, 1),
                        selectedAlbumIdsProvider = { activity.bestPhotoViewModel.albumSelectionState.value.selectedAlbumIds },
                        isSelectionModeProvider = { activity.bestPhotoViewModel.albumSelectionState.value.isSelectionMode },
                        onToggleAlbumSelection = BestPhotoCallbackAction(activity, 2),
                        onEnterSelectionMode = BestPhotoCallbackAction(activity, 1)
                    )
                }
                // Back pops everything above smart_albums. Start re-enters this class as mode 0.
                // initialPhotoCount is read from the view model when the destination composes.
                builder.composable("custom_date_range") {
                    CustomDateRangePage(
                        onBack = DateRangeNavAction(navController, 2),
                        onCancel = DateRangeNavAction(navController, 3),
                        onStartSelection = BestPhotoNavGraphAction(activity, navController, 0),
                        initialPhotoCount = activity.bestPhotoViewModel.photoCountToAdd.value
                    )
                }
                builder.composable("album_photos") {
                    AlbumPhotosPage(
                        onBack = BestPhotoStartAction(activity, navController, 1),
                        onPhotoTap = {},
                        onTakePhoto = {
                            activity.navigateToSelectedWithCamera()
                        },
                        onChoosePhotos = {
                            activity.navigateToSelectedWithGallery()
                        },
                    )
                }
            }
            else -> {
                // The tapped album is stored before navigating, so album_photos can find it. Going
                // back through BestPhotoStartAction mode 1 sets it to null again.
                val album = value as SmartAlbum
                activity.bestPhotoViewModel.pendingAlbumId.value = album
                navController.navigate("album_photos")
            }
        }
    }

}
