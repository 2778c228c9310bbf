/*
 * Draws one photo tile: the photo fills and is cropped to the tile, and small badges are stacked
 * over it inside one Box, where later children paint over earlier ones. The badges come from the
 * item's fields (excluded flag, score, isSelected, clusterId) and from two caller flags, selected
 * and featured, that are passed apart from the item. The function holds no state, so every badge
 * is rebuilt from the arguments on each recomposition.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem

/**
 * The opt-in is needed because GlideImage in Glide's Compose integration is marked experimental.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoScoreCardContent(
    item: BestPhotoItem,
    selected: Boolean,
    featured: Boolean
) {
    Box(Modifier.fillMaxSize()) {
        // Crop scales the photo to cover the whole tile and trims the edges that do not match the
        // tile's aspect ratio; the item name serves as the accessibility description.
        GlideImage(
            model = item.uri,
            contentDescription = item.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // Top-start badges
        Column(
            Modifier
                .align(Alignment.TopStart)
                .padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The star and the excluded badge share the top-start column, so when both flags are
            // true the star sits 4dp above the circle.
            if (featured) Text("🌟", fontSize = 16.sp)
            // When isExcluded is true, a 20dp pink circle with a white heart icon is drawn.
            if (item.isExcluded) {
                Box(
                    Modifier
                        .size(20.dp)
                        .background(Color(0xFFE91E63).copy(alpha = 0.9f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.Favorite, "Favorite", Modifier.size(12.dp), tint = Color.White)
                }
            }
        }

        // Score badge
        Box(Modifier.align(Alignment.TopCenter).padding(4.dp)) {
            Box(
                Modifier
                    .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                // The score is multiplied by 10 and shown with two decimals, so a score of 0.8734
                // displays as 8.73; Kotlin's String.format uses the default locale, so the decimal
                // separator may be a comma.
                Text(
                    "%.2f".format(item.score * 10),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Selected checkmark
        if (selected) {
            // The checkmark appears only when the caller passes selected; the fill and the 2dp
            // border both use colorPrimary.
            Box(Modifier.align(Alignment.TopEnd).padding(4.dp)) {
                Box(
                    Modifier
                        .size(24.dp)
                        .background(colorResource(R.color.colorPrimary), CircleShape)
                        .border(2.dp, colorResource(R.color.colorPrimary), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Filled.Check, "Selected", Modifier.size(16.dp), tint = Color.White)
                }
            }
        }

        // Bottom badges
        Column(
            Modifier.align(Alignment.BottomCenter).padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // item.isSelected is separate from the selected parameter and shows a green ordered
            // label at the bottom centre instead of the checkmark.
            if (item.isSelected) {
                Box(
                    Modifier
                        .background(Color(0xFF4CAF50).copy(alpha = 0.9f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 6.dp, vertical = 3.dp)
                ) {
                    Text(
                        "✓ ${stringResource(R.string.best_photo_photo_score_ordered)}",
                        color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
            // The cluster label is drawn only when clusterId is non-null, and its value fills the
            // format argument of the similarity-group string; it sits below the ordered label when
            // both are shown.
            item.clusterId?.let { cluster ->
                Box(
                    Modifier
                        .background(colorResource(R.color.colorPrimary).copy(alpha = 0.8f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    Text(
                        stringResource(R.string.best_photo_similarity_group_label, cluster),
                        color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
