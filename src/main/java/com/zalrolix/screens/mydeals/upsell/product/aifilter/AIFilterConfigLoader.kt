/*
 * Turns the ai_filter section of a product's JSON into view model state: product type, print size,
 * an AIFilterConfig and the style list. A missing key never throws. Each one falls back to a
 * default, an empty string or the upsell manager's current product. The config is set before the
 * style items, and the styles are replaced only when style_list is an array.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

fun loadAIFilterConfig(productInfo: MDProductFactory.MDProductInfo?, activity: AIFilterActivity) {
    // Without a product or its JSON, nothing is set and the view model keeps its earlier state.
    val json = productInfo?.pcuJson ?: return
    val viewModel = activity.viewModel

    val aiFilterJson = json.optJSONObject("ai_filter")
    // A zero, negative or absent id falls back to the manager's current product. For example, 0
    // fails takeIf, gives null, and then currentProduct's productTypeId is used, which may itself
    // be null.
    val productTypeId = json.optInt("product_type_id", 0).takeIf { it > 0 }
        ?: MDUpsellManager.getInstance().getCurrentProduct()?.productTypeId
    viewModel.productTypeId = productTypeId
    val loadingJson = aiFilterJson?.optJSONObject("loading")
    val errorJson = aiFilterJson?.optJSONObject("error")

    // Both a missing ai_filter section and an empty output_size give 8x10.
    viewModel.printSize =
        aiFilterJson?.optString("output_size")?.takeIf { it.isNotEmpty() } ?: "8x10"
    val banner = aiFilterJson?.optString("banner")?.takeIf { it.isNotEmpty() }

    val aiProductCodes = AIFilterManager.aiProductCodes
    // A hint already held by the manager takes precedence over the configured one
    val hintText = AIFilterManager.pendingUrl.ifEmpty { aiFilterJson?.optString("hint_text") ?: "" }
    viewModel.setConfig(
        AIFilterConfig(
            enableGenerate = aiFilterJson?.optInt("enable_generate", 0) == 1,
            averageDuration = aiFilterJson?.optInt("average_duration", 35) ?: 35,
            hintText = hintText,
            loading = AIFilterLoadingConfig(
                title = loadingJson?.optString("title") ?: "",
                subTitle = loadingJson?.optString("sub_title") ?: "",
            ),
            error = AIFilterErrorConfig(
                title = errorJson?.optString("title") ?: "",
                subTitle = errorJson?.optString("sub_title") ?: "",
                buttonTitle = errorJson?.optString("button_title") ?: "",
            ),
            banner = banner
        )
    )
    val styles = aiFilterJson?.optJSONArray("style_list")?.let { array ->
        buildList {
            for (index in 0 until array.length()) {
                // Entries that are not JSON objects are skipped instead of failing the whole list.
                val item = array.optJSONObject(index) ?: continue
                add(
                    AIFilterStyleItem(
                        aiStickerTheme = item.optString("ai_sticker_theme"),
                        title = item.optString("title"),
                        themeUrl = item.optString("theme_url"),
                    )
                )
            }
        }
    }
    // An empty array still calls setStyleItems with an empty list. Only a missing or non-array
    // style_list leaves the styles untouched.
    if (styles != null) {
        viewModel.setStyleItems(styles)
    }
}
