/*
 * Lazy-grid cell content: looks up the PhotoItem at the index and renders PhotoItemView. Every
 * cell shares the same checked flag and click handler, and composer and changed are not passed on.
 */
package unnamed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer

import com.zalrolix.swbusiness.kt.PhotoItem

class AICardDialogItemContent(
    val list: List<PhotoItem>,
    val checked: Boolean,
    val onClick: (item: PhotoItem) -> Unit
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val item = list[index]
        PhotoItemView(item = item, checked = checked, onClick = onClick)
    }
}
