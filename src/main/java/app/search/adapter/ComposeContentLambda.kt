package app.search.adapter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.zalrolix.swbusiness.components.categories.views.ProductViewUcd
import com.zalrolix.swbusiness.components.searchresult.adapter.SearchItemAdapter
import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem

/**
 * One search result's product card (ProductViewUcd's search form, index 3). A favorite tap goes to
 * the adapter's listener, and a folded product's overlay is looked up in the adapter's folded
 * config, both through SearchAdapterLambda.
 */
@Composable
fun ComposeContentLambda(modifier: Modifier, item: ProductItem, adapter: SearchItemAdapter) {
    val onFavorite = remember(adapter) { SearchAdapterLambda(adapter, 0) }
    val overlayLookup = remember(adapter) { SearchAdapterLambda(adapter, 1) }
    ProductViewUcd(
        modifier = modifier,
        product = item,
        onFavoriteClicked = { onFavorite(it) },
        overlayProvider = { overlayLookup(it) as FoldedOverlayInfo? },
        index = 3,
    )
}
