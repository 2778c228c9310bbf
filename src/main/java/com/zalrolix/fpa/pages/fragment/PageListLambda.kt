/*
 * A callback over one list whose kind picks the job. Kinds 0, 1 and 3 read a per-index property,
 * and kind 2 adds every item to a lazy list.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.lazy.LazyListScope
import com.zalrolix.fpa.common.view.MultiCallback
import com.zalrolix.fpa.model.NavStructure
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.model.ShoppingCartItem

class PageListLambda(
    val items: List<Any?>,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> (items[value as Int] as NavStructure).sectionScrollStyle
            // When boxId is null, the index itself is returned.
            1 -> (items[value as Int] as SectionCategory).boxId ?: value
            // Returns Unit, since items adds content rather than returning a value.
            2 -> (value as LazyListScope).items(items.size, key = frameOptionsKey(MultiCallback(24), items), contentType = frameOptionsContentType(items)) { index -> frameOptionsItemContent(items, items[index]) }
            else -> (items[value as Int] as ShoppingCartItem).itemViewType
        }
    }
}
