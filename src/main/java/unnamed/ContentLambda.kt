/*
 * A single Function1 that does one of three jobs, chosen by which constructor built it and
 * recorded in switchingField. It can fill a lazy grid with photo cells plus an optional add-more
 * cell, draw a bitmap over existing content (mirrored on request), or fill a lazy list with
 * orientation items. Each constructor puts its arguments into the shared untyped extra fields, and
 * invoke casts them back according to the mode, so each field means something different in each
 * mode. p1 must be the matching receiver (LazyGridScope, ContentDrawScope or LazyListScope), or
 * the cast throws.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import com.zalrolix.fpa.common.view.MultiCallback
import com.zalrolix.swbusiness.kt.PhotoItem

class ContentLambda : Function1<Any?, Any?> {
    /**
     * 0 means photo grid, 1 means bitmap drawing, and 2 means orientation list. invoke treats any
     * value other than 0 or 1 as the list mode.
     */
    val switchingField: Int
    val extra4: Any?
    val extra3: Any?
    val extra2: Function<*>
    val extra1: Boolean
    /**
     * Photo grid mode: extra3 holds the photos, extra4 the click handler, extra2 the add-more
     * callback, and extra1 a flag that turns off deletion.
     */
    constructor(extra3: List<PhotoItem>, extra1: Boolean, extra4: Function1<*, *>, extra2: () -> Unit) {
        this.switchingField = 0
        this.extra3 = extra3
        this.extra2 = extra2
        this.extra1 = extra1
        this.extra4 = extra4
    }

    /**
     * Drawing mode: extra2 decides whether the bitmap is drawn at all, extra1 whether it is
     * mirrored, extra3 is the bitmap, and extra4 is an optional colour filter.
     */
    constructor(extra2: () -> Boolean, extra1: Boolean, extra3: ImageBitmap, extra4: ColorFilter?) {
        this.switchingField = 1
        this.extra2 = extra2
        this.extra1 = extra1
        this.extra3 = extra3
        this.extra4 = extra4
    }

    /**
     * List mode: extra3 supplies the items, and extra4, extra1 and extra2 are passed unchanged to
     * every OrientationItem.
     */
    constructor(extra3: Orientation, extra4: MutableState<Int>, extra1: Boolean, extra2: (Int, String) -> Unit) {
        this.switchingField = 2
        this.extra3 = extra3
        this.extra4 = extra4
        this.extra1 = extra1
        this.extra2 = extra2
    }


    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.switchingField) {
            0 -> {
                val photos: List<PhotoItem> = this.extra3 as List<PhotoItem>
                val onClick = this.extra4 as Function1<*, *>
                val onAddMorePhotos = this.extra2 as () -> Unit
                val gridScope = p1 as LazyGridScope

                // True only when every photo has an upload response and extra1 is not set
                val canDelete = photos.all { photo: PhotoItem -> photo.uploadResponse != null && !extra1 }

                // Keys and spans are null, so photo cells are identified by position and use the
                // default span.
                gridScope.items(photos.size, null, null, PhotoContentType(photos)) { index ->
                    with(PhotoGridItem(photos, canDelete, onClick)) { Content(index) }
                }

                // The add-more cell appears only while there are fewer than 5 photos. For example,
                // 4 photos produce 5 cells, while 5 photos produce 5 photo cells and no add-more
                // cell.
                if (photos.size < 5) {
                    gridScope.item(span = LambdaSwitch(1) as LazyGridItemSpanScope.() -> GridItemSpan) {
                        with(AddMorePhotosItemContent(onAddMorePhotos)) { Content() }
                    }
                }
                return Unit
            }

            1 -> {
                val isFront = extra2 as () -> Boolean
                val bitmap: ImageBitmap = extra3 as ImageBitmap
                val flipBitmap: ColorFilter? = extra4 as ColorFilter?
                val drawWithContent: ContentDrawScope = p1 as ContentDrawScope

                // The original content is drawn first so the bitmap lands on top of it. When
                // isFront() returns false, only the content is shown.
                drawWithContent.drawContent()
                if (isFront()) {
                    if (extra1) {
                        // Mirror the image horizontally around the center
                        drawWithContent.scale(-1.0f, 1.0f) {
                            drawImage(bitmap, colorFilter = flipBitmap)
                        }
                    } else {
                        drawWithContent.drawImage(bitmap, colorFilter = flipBitmap)
                    }
                }
                return Unit
            }

            else -> {
                val extra3: Orientation = this.extra3 as Orientation
                val extra4: MutableState<Int> = this.extra4 as MutableState<Int>
                val extra1: Boolean = this.extra1
                val extra2: (Int, String) -> Unit = this.extra2 as (Int, String) -> Unit
                val listScope = p1 as LazyListScope

                // The items are read from extra3.value each time this lambda runs, so the list
                // reflects the value at that moment.
                val items = extra3.value
                listScope.items(
                    items.size,
                    OrientationItemKey(MultiCallback(2), items),
                    OrientationContentType(items)
                ) { index ->
                    with(OrientationItem(items, extra4, extra1, extra2)) { Content(index) }
                }
                return Unit
            }
        }
    }

}
