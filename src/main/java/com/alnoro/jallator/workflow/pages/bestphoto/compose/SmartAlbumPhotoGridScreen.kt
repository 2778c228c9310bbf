package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.alnoro.jallator.workflow.pages.bestphoto.photoItems
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.gallerylib.bestphoto.PhotoItem
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The photos of one smart album, four a row under a header for each day they were taken (newest
 * first). The bottom button starts the best-photo selection over the album (onAlbumUpdated).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SmartAlbumPhotoGridScreen(
    smartAlbum: SmartAlbum,
    onNavigateBack: () -> Unit,
    onAlbumUpdated: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val items = remember(smartAlbum) { gridItemsByDay(smartAlbum.photoItems) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(smartAlbum.name) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
        bottomBar = { makeBookButton(onAlbumUpdated, Modifier.fillMaxWidth().padding(16.dp)) },
    ) { innerPadding ->
        if (items.isEmpty()) {
            emptyPhotoContent()
        } else {
            photoGrid(items, Modifier.padding(innerPadding))
        }
    }
}

/** One header item per day, followed by that day's photos. */
internal fun gridItemsByDay(photos: List<PhotoItem>): ArrayList<PhotoGridItem> {
    val format = DateTimeFormatter.ofPattern("MMM d, yyyy")
    val result = ArrayList<PhotoGridItem>()
    photos.sortedByDescending { it.getCapturedAt() }
        .groupBy { Instant.ofEpochMilli(it.getCapturedAt()).atZone(ZoneId.systemDefault()).toLocalDate() }
        .forEach { (day, dayPhotos) ->
            result.add(PhotoGridItem.Header(day.format(format), dayPhotos.size))
            dayPhotos.forEach { result.add(PhotoGridItem.Photo(it)) }
        }
    return result
}

@Composable
fun photoGrid(items: List<PhotoGridItem>, modifier: Modifier) {
    val gridItems = items as? ArrayList<PhotoGridItem> ?: ArrayList(items)
    LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = modifier.fillMaxSize(), content = { PhotoGridLambda(gridItems, 1)(this) })
}

@Composable
fun dateHeader(modifier: Modifier?, date: String, photoCount: Int) {
    Text(text = "$date · $photoCount", modifier = (modifier ?: Modifier).padding(horizontal = 8.dp, vertical = 12.dp))
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun photoGridItem(item: PhotoItem, modifier: Modifier?) {
    GlideImage(
        model = item.uri,
        contentDescription = item.name,
        modifier = (modifier ?: Modifier).aspectRatio(1f).padding(1.dp),
        contentScale = ContentScale.Crop,
    )
}

@Composable
fun PhotoGridItem(photo: PhotoItem, modifier: Modifier) {
    photoGridItem(photo, modifier)
}

@Composable
fun emptyPhotoContent() {
    Box(Modifier.fillMaxSize().background(Color.LightGray), contentAlignment = Alignment.Center) {
        Text("No photos")
    }
}

@Composable
fun makeBookButton(onAction: () -> Unit, modifier: Modifier) {
    Button(onClick = onAction, modifier = modifier) {
        Text("Select best photos")
    }
}
