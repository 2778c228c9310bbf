/*
 * Packs three photo-grid callbacks into one function class picked by kind: an item-key builder,
 * the item emitter for a LazyGridScope, and a selection toggler over a MutableState. Kind 1 builds
 * a kind-0 instance over its own list, so each key looks up the same list the grid counts.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

class PhotoGridLambda(
    private val source: Any?,
    private val kind: Int
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            // The type prefix keeps a header key and a photo key apart. For example, a photo with
            // id 42 at the requested index gives photo_42.
            val item = (source as List<PhotoGridItem>)[p1 as Int]
            when (item) {
                is PhotoGridItem.Header -> "header_${item.date}"
                is PhotoGridItem.Photo -> "photo_${item.photoItem.id}"
            }
        }

        1 -> {
            val gridItems = source as List<PhotoGridItem>
            val scope = p1 as LazyGridScope
            scope.items(
                count = gridItems.size,
                key = PhotoGridLambda(gridItems, 0),
                span = BestPhotoMultiLambda(gridItems, 0),
                itemContent = PhotoGridItemContent(gridItems)
            )
            Unit
        }

        else -> {
            val selection = source as MutableState<Collection<Long>>
            val photoId = p1 as Long
            // An id already present is removed, otherwise it is added. Assigning the new
            // collection to value, rather than changing it in place, lets Compose see the change.
            selection.value =
                if (photoId in selection.value) {
                    selection.value - photoId
                } else {
                    selection.value + photoId
                }
            Unit
        }
    }
}
