package com.alnoro.jallator.workflow.pages.bestphoto

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.alnoro.jallator.workflow.pages.bestphoto.compose.AILoadingScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.AISmartAlbumScreen
import com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoScoreResultScreen
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * The smart albums page: a tapped album, or the albums selected, are analysed for their best
 * photos on the best_photo_day page; the date-range page picks the photos by dates instead.
 */
@Composable
fun SmartAlbumsScreen(navController: NavHostController, bestPhotoViewModel: BestPhotoViewModel) {
    val albumState by bestPhotoViewModel.smartAlbumStateFlow.collectAsState()
    val selection by bestPhotoViewModel.albumSelectionStateFlow.collectAsState()
    val activity = LocalContext.current as Activity
    val analyse = { albums: List<SmartAlbum> ->
        // A photo in several albums is analysed once.
        bestPhotoViewModel.getBestPhotos(albums.flatMap { it.photos }.filterIsInstance<BestPhotoItem>().distinctBy { it.id })
        navController.navigate("best_photo_day")
    }
    AISmartAlbumScreen(
        smartAlbumState = albumState,
        selectionUiState = selection,
        onAlbumClick = { album -> analyse(listOf(album)) },
        onAlbumLongClick = { album -> bestPhotoViewModel.enterSelectionMode(album.id) },
        onToggleSelection = bestPhotoViewModel::toggleAlbumSelection,
        onExitSelectionMode = bestPhotoViewModel::exitSelectionMode,
        onContinueWithSelection = {
            val albums = (albumState as? BestPhotoViewModel.SmartAlbumState.Success)?.albums.orEmpty()
            analyse(albums.filter { selection.selectedAlbumIds.contains(it.id) })
        },
        onBackClick = { activity.finish() },
        onNavigateToCustomDateRange = { navController.navigate("custom_date_range") },
        modifier = Modifier.fillMaxSize(),
    )
}

/** The analysed photos with their scores; the photos the user keeps go to onCreateBook. */
@Composable
fun PhotoScoreResultsScreen(
    navController: NavHostController,
    bestPhotoViewModel: BestPhotoViewModel,
    onCreateBook: (List<BestPhotoItem>) -> Unit,
) {
    val uiState by bestPhotoViewModel.bestPhotoStateFlow.collectAsState()
    PhotoScoreResultScreen(
        allPhotos = uiState.allPhotos,
        bestPhotos = uiState.bestPhotos,
        onBackClick = { navController.popBackStack() },
        onContinue = onCreateBook,
        modifier = Modifier.fillMaxSize(),
    )
}

/** The progress of the smart albums' analysis; when it is done the results page replaces it. */
@Composable
fun BestPhotoDayResultsScreen(navController: NavHostController, bestPhotoViewModel: BestPhotoViewModel) {
    val uiState by bestPhotoViewModel.bestPhotoStateFlow.collectAsState()
    AILoadingScreen(progress = uiState.progress, modifier = Modifier.fillMaxSize())
    LaunchedEffect(uiState.isAnalyzeDone) {
        if (uiState.isAnalyzeDone) {
            navController.navigate("photo_score_results") {
                popUpTo("best_photo_day") { inclusive = true }
            }
        }
    }
}
