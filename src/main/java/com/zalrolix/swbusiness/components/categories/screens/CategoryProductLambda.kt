/*
 * Builds per-product callbacks for ProductsByCategoryCodeFragment. Branches 0 and 1 act as a
 * composable that shows CustomColorOptionsView with bitmap and pager callbacks remembered per
 * fragment and product. Any other branch handles a product click: it collects the selected filter
 * options, resolves raster, colour and die-cut ids from the rule whose ID matches the product, and
 * passes a PdpConfigs to itemClickHandler.
 */
package com.zalrolix.swbusiness.components.categories.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.zalrolix.swbusiness.components.categories.viewmodel.CategoryViewModel
import com.zalrolix.swbusiness.configs.PdpConfigs
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterItemType
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.swbusiness.data.ProductTemplate
import com.zalrolix.swbusiness.data.UpsellParam
import com.zalrolix.swbusiness.kt.CustomColorOptionsView
import com.zalrolix.swbusiness.kt.getCustomPhotoInfo
import kotlin.jvm.functions.Function3

class CategoryProductLambda(
    val fragment: ProductsByCategoryCodeFragment,
    val branch: Int
) : Function3<Any?, Any?, Any?, Any?> {

    // Composable body of branches 0 and 1; invoke() runs it with the composer it receives
    private val colorOptionsContent: @Composable (ProductItem) -> Unit = { product ->
        CustomColorOptionsView(
            product.defaultFrontDesignId,
            product.colorOptions ?: emptyList(),
            product.hasCustomColors,
            remember(fragment, product) { BitmapPostTask(fragment, product, branch) },
            remember(fragment, product) { HorizontalPagerIndicatorUpdate(fragment, product, branch) }
        )
    }

    /**
     * Argument meaning depends on branch: (ProductItem, Composer, Int) for 0 and 1, or
     * (ProductItem, unused, Boolean) otherwise, and wrong types throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (branch) {
            0, 1 -> {
                // A null colorOptions is passed on as an empty list.
                @Suppress("UNCHECKED_CAST")
                (colorOptionsContent as Function3<ProductItem, Composer, Int, Unit>)
                    .invoke(p1 as ProductItem, p2 as Composer, p3 as Int)
            }

            else -> {
                val product = p1 as ProductItem
                // This placeholder flag later chooses the custom photo info.
                val isPlaceHolder = p3 as Boolean

                // Keeps only filters with a selected option, each copied with only its selected
                // options; options A(selected), B, C(selected) yield a copy with A and C.
                fun CategoryViewModel.getSelectedOptions(): List<CategoryFilterItem> {
                    val cleanSelectedOptions = mutableListOf<CategoryFilterItem>()
                    with(filterViewData.value.filterList) {
                        filter {
                            it.options.any { option ->
                                option.selected
                            }
                        }.forEach {
                            cleanSelectedOptions.add(it.copy(options = it.options.filter { option -> option.selected }))
                        }
                    }
                    return cleanSelectedOptions
                }

                val selectedOptions = fragment.categoryViewModel.getSelectedOptions()

                // Returns null when no rule ID, as a string, equals productId; otherwise it tries
                // findRasterOption with selected options taken from filterItemList, not
                // filterViewData, and falls back to DEFAULT_RASTER.
                fun getDefaultRasterId(product: ProductItem): String? {
                    val categoryViewModel = fragment.categoryViewModel
                    val rules = categoryViewModel.ruleArray.find {
                        it["ID"].toString() == product.productId
                    }
                    rules?.let {
                        val selectedValues = categoryViewModel.filterItemList
                            .flatMap { filter -> filter.options }
                            .filter { option -> option.selected }
                        return ProductTemplate.findRasterOption("RASTER_IDS", rules, selectedValues)?.toString()
                            ?: rules["DEFAULT_RASTER"].toString()
                    }
                    return null
                }

                // Within a matching rule, it uses the selected SHAPE options with findDieCutId,
                // and if there is no such filter or the lookup gives null, it uses DEFAULT_DC only
                // when that is an Int.
                fun getDefaultDcId(product: ProductItem): String? {
                    val categoryViewModel = fragment.categoryViewModel
                    val rules = categoryViewModel.ruleArray.find {
                        it["ID"].toString() == product.productId
                    }
                    rules?.let {
                        return selectedOptions.find {
                             filter -> filter.type == CategoryFilterItemType.SHAPE
                        }?.options?.let { options ->
                            ProductTemplate.findDieCutId(options, rules)
                        } ?: (rules["DEFAULT_DC"] as? Int)?.toString()
                    }
                    return null
                }

                val rasterId = getDefaultRasterId(product)

                // first() never sees an empty list, since getSelectedOptions drops filters without
                // a selected option.
                val color = selectedOptions
                    .find { it.groupId == "20" }
                    ?.options?.first()
                    ?.value

                val dcValue: String? = getDefaultDcId(product)
                // Missing ids and view mode become empty strings, and a missing upsell argument
                // becomes UpsellParam(null, null).
                fragment.itemClickHandler(
                    PdpConfigs(
                        productId = product.pdpProductId,
                        productName = product.productName,
                        defaultImageSpecId = product.productId,
                        initialPageNumber = product.initialPageNumber,
                        totalPageCount = product.totalPageCount.value,
                        pricePerItem = product.pricePerItem,
                        minQuantity = product.minQuantity,
                        thumbnail = product.thumbnail,
                        viewMode = fragment.categoryCode ?: "",
                        isAiEnabled = fragment.isAiEnabled,
                        upsellParam = fragment.arguments?.getParcelable<UpsellParam>("param_upsell")
                            ?: UpsellParam(null, null),
                        rasterId = rasterId ?: "",
                        colorId = color ?: "",
                        dcId = when {
                            // all-over designs use a fixed die-cut id
                            product.isAllOver -> "-99"
                            dcValue != null -> dcValue
                            else -> ""
                        },
                        sortZ = product.sortKey,
                        showPhoto = product.showPhoto,
                        searchTerm = fragment.arguments?.getString("param_search_term", null),
                        categorySource = fragment.arguments?.getString(
                            "param_category_source", null
                        ),
                        photoFillingInfo = product.customPhotoPlacement?.getCustomPhotoInfo(isPlaceHolder),
                        defaultFrontDesignId = product.defaultFrontDesignId,
                    )
                )
            }
        }
        return Unit
    }

}
