/*
 * Acts as a one-argument function chosen by mode. Mode 0 fills a LazyListScope with a header item,
 * then one ReprintItem row per entry of the captured list, all sharing the captured
 * ReprintViewModel. Any other mode returns a copy of the given ReprintItem with resId and bitmap
 * replaced by the captured values.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import kotlin.jvm.functions.Function1

class ReprintListBuilder(
    val mode: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        return when (mode) {
            0 -> {
                val itemList = first as List<ReprintItem>
                val viewModel = second as ReprintViewModel
                (p as LazyListScope).run {
                    item {
                        ReprintItems()
                    }

                    // Each row is keyed by GalleryItemPredicate(13), and lazy lists require those
                    // keys to be unique.
                    items(items = itemList, key = GalleryItemPredicate(13) as (ReprintItem) -> Any) { item ->
                        ReprintItem(
                            item = item,
                            viewModel = viewModel
                        )
                    }
                }
            }
             else -> (p as ReprintItem).copy(resId = first as Int?, bitmap = second as Bitmap?)
        }
    }
}
