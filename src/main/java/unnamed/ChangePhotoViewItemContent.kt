/*
 * Lazy-list row content: for each index, renders TopPicksView with that product, its index, the
 * shared title, the size in dp and both callbacks. The composer arguments are ignored.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Dp

import com.zalrolix.swbusiness.data.ProductItem

class ChangePhotoViewItemContent(
    val list: List<ProductItem>, val size: Float, val title: String,
    val onItemClick: (item: ProductItem, index: Int) -> Unit,
    val onStateChange: (showBuy: Boolean, attach: Boolean, selectedView: Boolean) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val item = list[index]
        // The raw float becomes a Dp directly, so a size of 120f gives 120.dp.
        TopPicksView(Dp(size), item, index, title, onItemClick, onStateChange)
    }
}
