package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.items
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem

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
    // Photo shown in the full-screen dialog; null means no dialog is shown.
    var showPhotoDialogId by remember { mutableStateOf<BestPhotoItem?>(null) }
    var sortMode by remember { mutableStateOf(PhotoSortMode.BY_SCORE) }

    // Recomputed only when the photo list or the sort mode changes, not on every selection toggle.
    val sortedPhotos = remember(allPhotos, sortMode) {
        // Descending score puts the highest scores first, and the other mode lists the oldest
        // capture first. Both sorts are stable, so ties keep the order of allPhotos.
        if (sortMode == PhotoSortMode.BY_SCORE) allPhotos.sortedByDescending { it.score }
        else allPhotos.sortedBy { it.capturedAt }
    }

    // A set gives constant-time lookup for each grid cell.
    val bestPhotoIds = remember(bestPhotos) { bestPhotos.map { it.id }.toSet() }

    // Default selection. A non-positive limit means no cap: every best photo, plus, with
    // favoritesOnly, every photo that is isExcluded and not isSelected.
    val firstSelectedIds = remember(sortedPhotos, bestPhotos, limit, favoritesOnly) {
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
                // When those photos alone reach the limit, only the highest-scoring limit of them
                // are kept and best photos are left out.
                if (favoriteIds.size >= limit) {
                    favoriteList.sortedByDescending { it.score }.take(limit).map { it.id }
                } else {
                    // Otherwise the remaining slots go to best photos not already chosen, highest
                    // score first. With limit 5 and 2 such photos, 3 best photos are added. limit
                    // - favoriteIds.size is always positive here.
                    val allList = bestPhotos.filterNot { favoriteIds.contains(it.id) }
                    (favoriteIds + allList.sortedByDescending { it.score }.take(limit - favoriteIds.size).map { it.id }).toSet()
                }
            } else {
                // Clamping keeps the count within the list. With limit 10 and 4 best photos, all 4
                // are chosen.
                bestPhotos.sortedByDescending { it.score }.take(limit.coerceIn(0, bestPhotos.size)).map { it.id }.toSet()
            }
        }
    }

    // Keyed on firstSelectedIds, so manual picks are replaced by the default whenever the inputs,
    // sort mode included, produce a different default.
    var selectedIds by remember(firstSelectedIds) { mutableStateOf(firstSelectedIds) }
    var favoritesCurrentlyShown by remember { mutableStateOf(true) }

    val onPhotoClick: (Long) -> Unit = { photoId ->
        selectedIds = if (selectedIds.contains(photoId)) selectedIds.minus(photoId)
        else selectedIds.plus(photoId)
    }
    // This toggles. When the selected count equals the photo count, everything is cleared;
    // otherwise every photo is selected. Only the sizes are compared.
    val onSelectAll = {
        selectedIds = if (selectedIds.size == sortedPhotos.size) setOf()
        else sortedPhotos.map { it.id }.toSet()
    }
    val onDeselectAll = { selectedIds = setOf() }
    // Restores the selection computed from the screen's inputs
    val onResetSelection = { selectedIds = firstSelectedIds }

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
            // Cells follow the sortedPhotos order. Selection and high-score flags are looked up by
            // id, so they stay with their photo when the order changes.
            items(sortedPhotos) { photo ->
                val isHighScore = bestPhotoIds.contains(photo.id)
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

    // Setting the state back to null on dismiss removes the dialog from composition.
    showPhotoDialogId?.let { photo ->
        FullScreenPhotoDialog(photo) {
            showPhotoDialogId = null
        }
    }
}

// Dialog composable for fullscreen photo viewing
@Composable
private fun FullScreenPhotoDialog(photo: BestPhotoItem, onDismiss: () -> Unit) {
    // Turning off the platform default width lets the dialog span the whole window, and
    // decorFitsSystemWindows = false lets its content draw behind the system bars.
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
    // The cell stays square whatever its content, so grid rows keep an even height.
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
        PhotoScoreCardContent(
            photo = photo,
            isHighScore = isHighScore,
            isSelected = isSelected,
        )
    }
}

/**
 * Two rows of label and value pairs. Each pair takes half of its row through weight(1f).
 */
@Composable
private fun PhotoScoreSummary(
    totalPhotos: Int,
    bestPhotos: Int,
    ordered: Int,
    selected: Int,
    modifier: Modifier,
) {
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
                // The ordered count uses a fixed green instead of the primary color used for the
                // other values.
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
