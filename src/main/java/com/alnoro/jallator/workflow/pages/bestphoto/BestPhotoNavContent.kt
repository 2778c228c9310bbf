/*
 * Renders the screen for one navigation destination, choosing the composable from the screenIndex
 * fixed at construction and wiring it to the activity's view models and the nav controller. Each
 * branch collects StateFlows as Compose State and reads their values during composition, so the
 * screen recomposes whenever those flows emit. Callbacks are wrapped in remember, keyed on the
 * objects they capture, so the same instances survive recomposition until a key changes. The
 * loading branch also runs a LaunchedEffect that restarts whenever the analysis-done flag changes.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnoro.jallator.workflow.pages.bestphoto.compose.AILoadingScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.AISmartAlbumScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.CustomDateRangeScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoScoreResultScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.SmartAlbumPhotoGridScreen
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * 页面内容 Lambda：索引 0=AI 加载页，1=照片评分结果页，2=智能相册页，3=自定义日期范围页，其他=智能相册照片网格页
 */
class BestPhotoNavContent(
    val activity: AIPhotoSelectionActivity,
    val navController: NavHostController,
    val screenIndex: Int,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // screenIndex never changes for an instance, so each instance only ever takes one branch
        // of this when.
        when (screenIndex) {
            0 -> {
                // Reading state.value below subscribes this branch to the flow, so each progress
                // emission redraws the loading screen.
                val state = activity.bestPhotoViewModel.bestPhotoStateFlow.collectAsState()
                val progress = state.value.progress
                val isAnalyzeDone = state.value.isAnalyzeDone
                AILoadingScreen(
                    progress = progress,
                    modifier = Modifier.fillMaxSize(),
                )
                // Keyed on isAnalyzeDone, the effect is cancelled and relaunched each time the
                // flag flips, for example from false to true. The State object is passed rather
                // than a snapshot, so the effect can read later values.
                LaunchedEffect(isAnalyzeDone) {
                    AIPhotoSelectionEffect(navController, activity, state)
                }
            }

            1 -> {
                val bestPhotoState = activity.bestPhotoViewModel.bestPhotoStateFlow.collectAsState()
                val currentPhotoIndex = activity.bestPhotoViewModel.selectedIndexStateFlow.collectAsState()
                // Only favoritePhotoMode is read from this state. AUTO_SELECT_FAVORITE makes
                // isBestPhotoModule true, and any other mode makes it false.
                val customDateRangeState = activity.customDateRangeViewModelLazy.value.uiStateFlow.collectAsState()
                val photoList = bestPhotoState.value.photoList
                val bestPhotoList = bestPhotoState.value.bestPhotoList
                // The numeric second argument picks the action inside each callback class.
                // DateRangeNavAction gets 2 here, 1 in the date range branch and 0 in the smart
                // album branch.
                PhotoScoreResultScreen(
                    photoList = photoList,
                    isLoading = bestPhotoList,
                    onNavigateToCustomDateRange = remember(navController) { DateRangeNavAction(navController, 2) },
                    onNavigateToHome = remember(activity) { AIPhotoSelectionCallback(activity, 0) },
                    currentPhotoIndex = currentPhotoIndex.value,
                    isBestPhotoModule = customDateRangeState.value.favoritePhotoMode == FavoritePhotoMode.AUTO_SELECT_FAVORITE,
                    modifier = Modifier.fillMaxSize(),
                )
            }

            2 -> {
                val smartAlbumState = activity.bestPhotoViewModel.smartAlbumStateFlow.collectAsState()
                val albumSelectionState = activity.bestPhotoViewModel.albumSelectionStateFlow.collectAsState()
                val albumState = smartAlbumState.value
                val albumSelection = albumSelectionState.value
                // Arguments are passed by position, so their order must match AISmartAlbumScreen's
                // parameters. The two AIPhotoSelectionCallback instances have the same type, so
                // swapping them would still compile but wire the wrong actions.
                AISmartAlbumScreen(
                    albumState,
                    albumSelection,
                    remember(activity, navController) { AIPhotoSelectionNavigation(activity, navController, 2) },
                    remember(activity) { AIPhotoSelectionCallback(activity, 1) },
                    remember(activity) { AIPhotoSelectionCallback(activity, 2) },
                    remember(activity) { BestPhotoActivityAction(activity, 0) },
                    remember(activity, navController) { BestPhotoStartAction(activity, navController, 0) },
                    remember(activity) { BestPhotoActivityAction(activity, 1) },
                    remember(navController) { DateRangeNavAction(navController, 0) },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            3 -> {
                // The view model itself is handed to the screen, so the screen reads and updates
                // its state directly instead of receiving a snapshot.
                val customScreenViewModel = activity.customDateRangeViewModelLazy.value
                CustomDateRangeScreen(
                    customScreenViewModel = customScreenViewModel,
                    onNavigateBack = remember(navController) { DateRangeNavAction(navController, 1) },
                    onConfirm = remember(activity, navController) { AIPhotoSelectionNavigation(activity, navController, 0) },
                    modifier = Modifier.fillMaxSize(),
                )
            }

            else -> {
                val allPhotos = activity.bestPhotoViewModel.pendingAlbumIdFlow.collectAsState()
                // The flow's value is a nullable SmartAlbum, not a photo list.
                val currentAlbum: SmartAlbum? = allPhotos.value
                // While no album is pending, this destination renders nothing. It recomposes and
                // shows the grid once the flow emits a non-null album.
                if (currentAlbum != null) {
                    SmartAlbumPhotoGridScreen(
                        smartAlbum = currentAlbum,
                        onNavigateBack = remember(activity, navController) { BestPhotoStartAction(activity, navController, 1) },
                        onAlbumUpdated = remember(activity, currentAlbum, navController) {
                            // currentAlbum is a remember key, so a newly emitted album builds a
                            // new callback that captures it instead of reusing one that holds the
                            // previous album.
                            androidx.compose.foundation.gestures.NoArgDispatchingLambda(activity, 6, currentAlbum, navController)
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }


        }

    }

}
