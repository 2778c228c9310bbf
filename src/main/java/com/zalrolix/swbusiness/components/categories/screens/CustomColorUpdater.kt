/*
 * Applies a picked custom color option to one product held in a view model's list. Mode 0 targets
 * the category view model's filterItemsFlow, and any other mode targets the AI card match view
 * model's productItemsFlow. The item whose itemId equals the held product's itemId is copied with
 * a new picture URL and customColorId. Every other item is kept as it was.
 */
package com.zalrolix.swbusiness.components.categories.screens

import android.net.Uri
import com.zalrolix.swbusiness.data.ProductItem
import com.pelvobex.lib.network.responses.product.CustomColorOption
import kotlinx.coroutines.flow.MutableStateFlow

class CustomColorUpdater(
    private val fragment: ProductsByCategoryCodeFragment,
    private val productItem: ProductItem,
    private val mode: Int
) : (CustomColorOption) -> Unit {

    override fun invoke(option: CustomColorOption) {
        val isFirstReset = ProductsByCategoryCodeFragment.isFirstLaunch
        // mode 0 更新分类列表，其他值更新 AI 卡片匹配列表
        when (mode) {
            0 -> updateProductItem(fragment.categoryViewModel.filterItemsFlow, option)
            else -> updateProductItem(fragment.aiCardMatchViewModel.productItemsFlow, option)
        }
    }

    /**
     * If the item has no customPhotoPlacement, its URL does not parse, or the URL has no
     * background_color parameter, the option's sampleImageUrl is used, falling back to the old
     * URL. Otherwise only background_color is rewritten.
     */
    private fun ProductItem.updatePhotoUrl(option: CustomColorOption): ProductItem {
        val currentItem = this
        val url = currentItem.pictureUrl
        val uri = url.runCatching {
            Uri.parse(this)
        }.getOrNull()

        val newUrl = if (
            currentItem.customPhotoPlacement == null ||
            uri == null ||
            uri.getQueryParameter("background_color") == null
        ) {
            option.sampleImageUrl ?: url
        } else {
            // The query is cleared and every parameter is added back in order. For example,
            // "?background_color=FFFFFF&size=2" with primaryColor "#FF0000" becomes
            // "?background_color=FF0000&size=2". A null primaryColor keeps the old value.
            val builder = uri.buildUpon().clearQuery()
            uri.queryParameterNames.forEach { key ->
                val value = if (key == "background_color") {
                    option.primaryColor?.replace("#", "") ?: uri.getQueryParameter(key)
                } else {
                    uri.getQueryParameter(key)
                }
                builder.appendQueryParameter(key, value)
            }
            builder.build().toString()
        }

        return copy(
            pictureUrl = newUrl,
            customColorId = option.id.toString()
        )
    }

    private fun updateProductItem(
        flow: MutableStateFlow<List<ProductItem>>,
        option: CustomColorOption
    ) {
        // A new list is assigned so the StateFlow gets a new value. Every item sharing the itemId
        // is updated.
        flow.value = flow.value.map { item ->
            if (item.itemId == productItem.itemId) {
                item.updatePhotoUrl(option)
            } else {
                item
            }
        }
    }
}
