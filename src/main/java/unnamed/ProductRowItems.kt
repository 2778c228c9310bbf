/*
 * Adds one clickable column per product to a lazy list, holding the caller's product slot and then
 * the product name. Every name gets the same height because each is stacked over an invisible copy
 * of the longest name.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import com.zalrolix.swbusiness.data.ProductItem

internal fun LazyListScope.rowItems(
    topPicks: List<ProductItem>,
    itemWidth: Dp,
    onTopPickSelected: (ProductItem, Int) -> Unit,
    topPickItem: @Composable (ProductItem) -> Unit,
) {
    // The first item with the longest title; its title sets the text height of every item.
    val longestTitle = topPicks.maxByOrNull { it.name.length }?.name

    // itemsIndexed supplies the position, and the click passes it to onTopPickSelected along with
    // the product.
    itemsIndexed(topPicks) { index, product ->
        Column(
            modifier = Modifier
                .width(itemWidth)
                .clickable { onTopPickSelected(product, index) }
        ) {
            topPickItem(product)
            Box {
                // Alpha 0 hides this text but keeps its layout space, so the box grows to fit the
                // longest name.
                Text(text = longestTitle.orEmpty(), modifier = Modifier.alpha(0f))
                Text(text = product.name)
            }
        }
    }
}
