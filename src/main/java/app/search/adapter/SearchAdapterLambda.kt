package app.search.adapter

import com.google.gson.Gson
import com.zalrolix.swbusiness.components.searchresult.adapter.SearchItemAdapter
import com.zalrolix.swbusiness.data.FoldedOverlayInfo
import com.zalrolix.swbusiness.data.ProductItem

class SearchAdapterLambda(
    val adapter: SearchItemAdapter,
    val index: Int
) : (Any?) -> Any? {
    override fun invoke(param0: Any?): Any? {
        when (this.index) {
            0 -> {
                param0 as ProductItem
                // Nothing happens when no listener is set.
                adapter.listener?.invoke(param0)
                return Unit
            }
            else -> {
                param0 as Int?
                if (param0 == null) {
                    return null
                }

                // Finds the overlay info whose id matches the given value in the adapter's folded
                // config (its keyword); an empty config gives no list.
                val infoList: Array<FoldedOverlayInfo>? = Gson().fromJson(
                    this.adapter.keyword ?: "",
                    Array<FoldedOverlayInfo>::class.java
                )
                // The first match is returned, or null when no entry matches.
                return infoList?.toList()?.find {
                    it.orientTypeId != null && it.orientTypeId == param0
                }
            }
        }
    }
}
