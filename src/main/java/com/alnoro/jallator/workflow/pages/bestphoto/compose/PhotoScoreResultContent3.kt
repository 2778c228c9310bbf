/*
 * Shows a summary of photo-score counts above a three-column photo grid, with scaffold padding on
 * a light grey background. The grid lists every photo, or in favorites-only mode just those whose
 * ids are in the shared selection state. Each cell gets the same selection and selection-mode
 * states, so cells can change them and the summary and filter recompose from them.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem

// Composable function to display photo score result content
@Composable
fun PhotoScoreResultContent3(
    photos: List<BestPhotoItem>,
    allPhotos: List<BestPhotoItem>,
    favoriteIds: Set<Long>,
    selectedIds: MutableState<Collection<Long>>,
    onPhotoClick: (Long) -> Unit,
    favoritesOnly: MutableState<Boolean>,
    selectionMode: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .background(Color(0xFFF5F5F5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Counts photos flagged on the item itself. The selection size passed beside it comes from
        // the shared id state instead.
        val selectedCount = photos.count { it.isSelected }
        photoScoreSummary(
            totalPhotos = photos.size,
            totalSelected = allPhotos.size,
            selectedPhotosCount = selectedCount,
            selectedFavoritesCount = selectedIds.value.size,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
        )
        
        // Filter photos based on favoritesOnly mode
        val displayedPhotos = remember(photos, favoritesOnly.value, selectedIds.value) {
            // Recomputed only when the photo list, the favorites-only flag or the selected-id
            // collection changes. For example, ids 1, 2 and 3 with selection {2} show only photo 2
            // while the flag is on.
            if (favoritesOnly.value) {
                photos.filter { it.id in selectedIds.value }
            } else {
                photos
            }
        }
        // Photo grid
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A photo shows as favorite if its id is in the fixed favoriteIds set or in the live
            // selection. Toggling a selection therefore marks the cell at once, without changing
            // favoriteIds.
            items(displayedPhotos) { photo ->
                PhotoGridItem(
                    photoItem = photo,
                    isFavorite = photo.id in favoriteIds || photo.id in selectedIds.value,
                    onClick = { onPhotoClick(photo.id) },
                    favoriteSelection = selectedIds,
                    selectionMode = selectionMode
                )
            }
        }
    }
}
