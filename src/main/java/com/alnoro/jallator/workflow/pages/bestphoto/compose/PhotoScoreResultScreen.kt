/*
 * Shows a scored set of photos as a three-column grid of selectable square cards with counts above
 * and actions below, and hands the chosen photos back through a callback. The top-level screen
 * owns all state: sort order, the selected ids, whether the grid shows every photo or only the
 * selected ones, and which photo is open full screen. It sorts the input once per sort mode, works
 * out a starting selection from the best photos, an optional cap and the optional favourites rule,
 * then lets taps toggle ids in that selection. The private bars, summary, grid and dialog only
 * render what they are given and report clicks back through lambdas, so every change flows up into
 * the screen's state and back down on recomposition.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem

/**
 * A limit of zero or below means no cap on the starting selection; favoritesOnly adds photos that
 * are excluded but not selected to it; onContinue receives the selected photos in the current
 * display order.
 */
@Composable
fun PhotoScoreResultScreen(
    allPhotos: List<BestPhotoItem>,
    bestPhotos: List<BestPhotoItem>,
    onBackClick: () -> Unit,
    onContinue: (List<BestPhotoItem>) -> Unit,
    limit: Int = -1,
    favoritesOnly: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Holds the photo shown in the full-screen dialog; null means no dialog is open.
    var showPhotoDialogId by remember { mutableStateOf<BestPhotoItem?>(null) }
    var sortMode by remember { mutableStateOf(PhotoSortMode.BY_SCORE) }

    // Both sorts are stable, so photos with equal score or equal capture time keep their input
    // order; BY_TIME puts the oldest capture first.
    val sortedPhotos = remember(allPhotos, sortMode) {
        if (sortMode == PhotoSortMode.BY_SCORE) allPhotos.sortedByDescending { it.score }
        else allPhotos.sortedBy { it.capturedAt }
    }

    // Marks the featured cards in the grid, whatever the current selection is.
    val bestPhotoIds = remember(bestPhotos) { bestPhotos.map { it.id }.toSet() }

    // The starting selection; it is recomputed whenever the sort, best photos, limit or favourites
    // flag changes, because sortedPhotos is one of its keys.
    val firstSelectedIds = remember(sortedPhotos, bestPhotos, limit, favoritesOnly) {
        // No cap: every best photo, plus every photo with isExcluded true and isSelected false
        // when favoritesOnly is set, merged as a set so a photo in both counts once.
        if (limit <= 0) {
            bestPhotos.map { it.id }.toSet() + if (favoritesOnly) {
                sortedPhotos.filter { it.isExcluded && !it.isSelected }.map { it.id }.toSet()
            } else {
                setOf()
            }
        } else {
            if (favoritesOnly) {
                val favoriteList = sortedPhotos.filter { it.isExcluded && !it.isSelected }
                val favoriteIds = favoriteList.map { it.id }
                // Favourites fill the cap on their own, for example limit 3 with 4 favourites
                // keeps the 3 highest-scoring favourites and no best photos at all.
                if (favoriteIds.size >= limit) {
                    favoriteList.sortedByDescending { it.score }.take(limit).map { it.id }
                } else {
                    // Favourites are topped up with the highest-scoring best photos not already
                    // among them, for example limit 5 with 2 favourites adds up to 3 more; if
                    // fewer remain, the selection stays under the limit.
                    val allList = bestPhotos.filterNot { favoriteIds.contains(it.id) }
                    (favoriteIds + allList.sortedByDescending { it.score }.take(limit - favoriteIds.size).map { it.id }).toSet()
                }
            } else {
                // The cap is clamped to the number of best photos, so limit 5 with 3 best photos
                // selects all 3.
                bestPhotos.sortedByDescending { it.score }.take(limit.coerceIn(0, bestPhotos.size)).map { it.id }.toSet()
            }
        }
    }

    // Keyed on the starting selection: remember compares keys with equals, so when the inputs
    // yield a different starting selection, the user's taps are thrown away and replaced by it.
    var selectedIds by remember(firstSelectedIds) { mutableStateOf(firstSelectedIds) }
    // True shows every photo in the grid; false shows only the selected ones, so toggling a card
    // off in that mode removes it from the grid at once.
    var favoritesCurrentlyShown by remember { mutableStateOf(true) }

    // Adds the id only when it is absent, so toggling never puts the same id in twice.
    val onPhotoClick: (Long) -> Unit = { photoId ->
        selectedIds = if (selectedIds.contains(photoId)) selectedIds.minus(photoId)
        else selectedIds.plus(photoId)
    }
    // Compares counts, not ids: when the selection is as large as the photo list it clears it,
    // otherwise it selects every photo.
    val onSelectAll = {
        selectedIds = if (selectedIds.size == sortedPhotos.size) setOf()
        else sortedPhotos.map { it.id }.toSet()
    }
    // Used by the bottom bar when its own count check finds everything selected.
    val onDeselectAll = { selectedIds = setOf() }
    // Restores the selection computed from the screen's inputs
    val onResetSelection = { selectedIds = firstSelectedIds }

    // Top bar, bottom bar and grid all read the same state, so one click anywhere recomposes all
    // three.
    Scaffold(
        modifier = modifier,
        topBar = {
            PhotoScoreTopBar(
                sortMode = sortMode,
                onSortChange = { sortMode = it },
                onBackClick = onBackClick,
            )
        },
        bottomBar = {
            ResultScreenBottomBar(
                photos = sortedPhotos,
                selectedIds = selectedIds,
                favoritesShown = favoritesCurrentlyShown,
                onFavoritesShownChange = { favoritesCurrentlyShown = it },
                onPhotoSelected = onContinue,
                onPersonalise = {
                    onContinue(sortedPhotos.filter { selectedIds.contains(it.id) })
                },
                onResetSelection = onResetSelection,
                onDeselectAll = onDeselectAll,
                onSelectAll = onSelectAll,
            )
        }
    ) { innerPadding ->
        ResultScreenContent(
            innerPadding = innerPadding,
            photos = sortedPhotos,
            bestPhotos = bestPhotos,
            selectedIds = selectedIds,
            showFavoritesOnly = favoritesCurrentlyShown,
        ) {
            // The grid body is built here so each card can reach the screen's selection, featured
            // ids and dialog state directly.
            items(if (favoritesCurrentlyShown) sortedPhotos else sortedPhotos.filter { selectedIds.contains(it.id) }) { photo ->
                val isHighScore = bestPhotoIds.contains(photo.id)
                // Drives the selected look of the card; a tap flips it through onPhotoClick.
                val isSelected = selectedIds.contains(photo.id)

                PhotoScoreCard(
                    photo = photo,
                    isHighScore = isHighScore,
                    isSelected = isSelected,
                    onClick = { onPhotoClick(photo.id) },
                    onLongPress = { showPhotoDialogId = photo },
                )
            }
        }
    }

    // The dialog lives outside the Scaffold and is shown only while a photo is set; dismissing it
    // clears the state.
    showPhotoDialogId?.let { photo ->
        FullScreenPhotoDialog(photo) {
            showPhotoDialogId = null
        }
    }
}

// Dialog composable for fullscreen photo viewing
@Composable
private fun FullScreenPhotoDialog(photo: BestPhotoItem, onDismiss: () -> Unit) {
    // Turning off the platform width lets the content span the whole window, and turning off
    // decorFitsSystemWindows lets it draw behind the system bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        )
    ) {
        FullScreenPhotoContent(
            photo = photo,
            onDismiss = onDismiss,
        )
    }
}

/**
 * Square grid cell; click and long press are handled by the caller.
 */
@Composable
fun PhotoScoreCard(
    photo: BestPhotoItem,
    isHighScore: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // aspectRatio(1f) makes each card as tall as its grid column is wide; combinedClickable
    // separates a tap from a long press.
    Card(
        modifier = modifier
            .aspectRatio(1f)
            .combinedClickable(
                onClick = onClick,
                onLongClick = onLongPress,
            ),
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // featured and selected are passed separately, so a card can be either, both or neither.
        PhotoScoreCardContent(
            item = photo,
            selected = isSelected,
            featured = isHighScore,
        )
    }
}

@Composable
private fun PhotoScoreSummary(
    totalPhotos: Int,
    bestPhotos: Int,
    ordered: Int,
    selected: Int,
    modifier: Modifier,
) {
    // Lays out two rows of two label and value pairs on a rounded white panel.
    Column(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Prima riga: Total + Best
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each pair takes weight 1f, so both halves of a row get equal width whatever the text
            // length.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.best_photo_photo_score_total_photos),
                    fontSize = 14.sp,
                    color = Color.Gray,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = totalPhotos.toString(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    color = colorResource(R.color.colorPrimary),
                )
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.best_photo_photo_score_best_photos),
                    fontSize = 14.sp,
                    color = Color.Gray,
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The best-photo count is followed by a fixed symbol in the same text.
                Text(
                    text = "$bestPhotos \uD83C\uDF1F",
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    color = colorResource(R.color.colorPrimary),
                )
            }
        }

        // Seconda riga: Ordered + Selected
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The ordered count uses a fixed green instead of the theme colour used by the other
            // three values.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.best_photo_photo_score_ordered),
                    fontSize = 14.sp,
                    color = Color.Gray,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = ordered.toString(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    color = Color(0xFF4CAF50),
                )
            }
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.best_photo_photo_score_selected),
                    fontSize = 14.sp,
                    color = Color.Gray,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = selected.toString(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    color = colorResource(R.color.colorPrimary),
                )
            }
        }
    }
}

/** Back, the page title and the switch between the two sort orders. */
@Composable
private fun PhotoScoreTopBar(sortMode: PhotoSortMode, onSortChange: (PhotoSortMode) -> Unit, onBackClick: () -> Unit) {
    // The background is applied before statusBarsPadding, so the bar colour fills the status-bar
    // area while the 48dp row sits below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.colorPrimary))
            .statusBarsPadding()
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only reports the click; leaving the screen is up to the caller's onBackClick.
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        Text(
            text = stringResource(R.string.best_photo_photo_score_preview_title),
            color = Color.White,
            fontSize = 20.sp,
            modifier = Modifier.weight(1f),
        )
        // The button names the order it switches to.
        val byScore = sortMode == PhotoSortMode.BY_SCORE
        // Each tap flips between the two modes, and the screen re-sorts and recomputes its
        // starting selection.
        TextButton(onClick = { onSortChange(if (byScore) PhotoSortMode.BY_TIME else PhotoSortMode.BY_SCORE) }) {
            Text(
                text = stringResource(if (byScore) R.string.best_photo_photo_score_sort_by_time else R.string.best_photo_photo_score_sort_by_score),
                color = Color.White,
            )
        }
    }
}

/** Select all or none, back to the best photos, show all or only the selected, and go on with the selected. */
@Composable
private fun ResultScreenBottomBar(
    photos: List<BestPhotoItem>,
    selectedIds: Collection<Long>,
    favoritesShown: Boolean,
    onFavoritesShownChange: (Boolean) -> Unit,
    onPhotoSelected: (List<BestPhotoItem>) -> Unit,
    onPersonalise: () -> Unit,
    onResetSelection: () -> Unit,
    onDeselectAll: () -> Unit,
    onSelectAll: () -> Unit,
) {
    // navigationBarsPadding keeps the buttons above the system navigation bar while the white
    // background still fills behind it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // A count check, as in the screen's select-all handler, chooses both the label and the
            // action.
            val allSelected = selectedIds.size == photos.size
            TextButton(onClick = if (allSelected) onDeselectAll else onSelectAll) {
                Text(stringResource(if (allSelected) R.string.best_photo_photo_score_deselect_all else R.string.best_photo_photo_score_select_all), color = Color.Black)
            }
            // Restores the starting selection computed by the screen, undoing every tap since the
            // last input change.
            TextButton(onClick = onResetSelection) {
                Text(stringResource(R.string.best_photo_photo_score_best_photos), color = Color.Black)
            }
            // The label names the view the tap switches to: hide unselected while all are shown,
            // show all otherwise.
            TextButton(onClick = { onFavoritesShownChange(!favoritesShown) }) {
                Text(stringResource(if (favoritesShown) R.string.best_photo_photo_score_hide_unselected else R.string.best_photo_photo_score_show_all), color = Color.Black)
            }
        }
        // Disabled while nothing is selected.
        Button(
            modifier = Modifier.fillMaxWidth(),
            enabled = selectedIds.isNotEmpty(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.colorPrimary)),
            onClick = onPersonalise,
        ) {
            Text(text = stringResource(R.string.personalize))
        }
    }
}

/** The counts above the grid of photos. */
@Composable
private fun ResultScreenContent(
    innerPadding: PaddingValues,
    photos: List<BestPhotoItem>,
    bestPhotos: List<BestPhotoItem>,
    selectedIds: Collection<Long>,
    showFavoritesOnly: Boolean,
    content: LazyGridScope.() -> Unit,
) {
    // Padding comes before background, so the grey fill starts inside the Scaffold's bar insets.
    Column(modifier = Modifier.fillMaxSize().padding(innerPadding).background(Color(0xFFF5F5F5))) {
        // Total and ordered count the full photo list, even when the grid shows only the selected
        // photos; ordered counts every excluded photo, selected or not.
        PhotoScoreSummary(
            totalPhotos = photos.size,
            bestPhotos = bestPhotos.size,
            ordered = photos.count { it.isExcluded },
            selected = selectedIds.size,
            modifier = Modifier.fillMaxWidth().padding(8.dp),
        )
        // Three fixed columns with 4dp gaps; the caller's content lambda supplies the items.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            content = content,
        )
    }
}

/** The photo over the whole window; a tap closes it. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun FullScreenPhotoContent(photo: BestPhotoItem, onDismiss: () -> Unit) {
    // A tap anywhere on the black backdrop or the photo closes the dialog.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // ContentScale.Fit keeps the whole photo visible and leaves the rest of the black backdrop
        // showing around it.
        GlideImage(
            model = photo.uri,
            contentDescription = photo.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}
