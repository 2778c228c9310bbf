/*
 * Decides whether an item map's price falls inside an inclusive range in hundredths, reading the
 * price directly or computing it through ProductTemplate.
 */
package com.zalrolix.swbusiness.data

data class PriceCategoryFilter(
    override val groupId: String?,
    override val id: String?,
    val key: String,
    val start: Int,
    val end: Int,
    val categoryModel: CategoryModel,
    val selectedCategoryFilters: List<CategoryFilterOption>?,
    override var count: Int = 0,
    override val isSelected: Boolean
) : CategoryFilter {
    override fun matches(item: Map<String, Any?>): Boolean {
        // A missing PRODUCT_TYPE_CATEGORY or the value 3 takes the computed path; any other
        // category uses SALE_PRICE as it is.
        val isProduct =  item["PRODUCT_TYPE_CATEGORY"] == null ||  item["PRODUCT_TYPE_CATEGORY"] == 3
        val price = if (!isProduct) (item["SALE_PRICE"] as? Int) ?: 0
            else{
                val bitFlags = (item["BITFLAGS"] as? Int) ?: 0
                // If BITFLAGS shares any bit with the rewriteSalePrice mask (0 when absent),
                // SALE_PRICE is used instead of the computed price.
                val isRewritePriceSale = (bitFlags and (categoryModel.categoryResponse.convertedData.bitwiseFlags?.rewriteSalePrice?:0)) > 0
                if (isRewritePriceSale) {
                    (item["SALE_PRICE"] as? Int) ?: 0
                }
                else{
                    val unSelectedFlatFoldBoth = selectedCategoryFilters?.any { it.filterKey == "FLAT_FOLD_BOTH" }?:false
                    var isFolded = (item["IS_FOLDED"] as? Boolean) ?: false
                    // When any selected option has the key FLAT_FOLD_BOTH and the item is a
                    // rectangle flat fold, it is priced as folded.
                    if (unSelectedFlatFoldBoth && ProductTemplate.isRectangleFlatFold(categoryModel.categoryResponse.convertedData.constants, item)) {
                        isFolded = true
                    }
                    val price = ProductTemplate.getAlaPrice(item, categoryModel.categoryResponse,selectedCategoryFilters, isFolded)
                    // A comma or dot decimal is scaled to hundredths, so "12,5" gives 1250;
                    // unparsable text gives 0.
                    runCatching { (price.first.replace(',', '.').toFloat() * 100).toInt() }.getOrDefault(0)
                }
            }
        // Both bounds are inclusive: with start 1000 and end 2000, prices of 1000 and 2000 both
        // match.
        return !(price > end || start > price)
    }

}
