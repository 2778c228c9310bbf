package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Grid cell content: draws either a date header or a photo for the item at the given index.
 */
class PhotoGridItemContent(
    val items: ArrayList<PhotoGridItem>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * index must lie within items. Both branches pass a null modifier.
     */
    private val content: @Composable LazyGridItemScope.(Int) -> Unit = { index ->
        when (val item = items[index]) {
            is PhotoGridItem.Header -> dateHeader(modifier = null, date = item.date, photoCount = item.photoCount)
            is PhotoGridItem.Photo -> photoGridItem(item = item.photoItem, modifier = null)
        }
    }

    /**
     * Arguments must arrive as scope, index, composer, flags; any other order fails with
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Runs the composable content with the composer and change flags handed in by the caller.
        (content as (LazyGridItemScope, Int, Composer, Int) -> Unit)(
            p1 as LazyGridItemScope,
            p2 as Int,
            p3 as Composer,
            p4 as Int
        )
        return Unit
    }
}
