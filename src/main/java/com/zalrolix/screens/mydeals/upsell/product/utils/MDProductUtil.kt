package com.zalrolix.screens.mydeals.upsell.product.utils

import android.view.View
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import java.util.Comparator

object MDProductUtil {
    /**
     * Returns a filtered list of sizes that are actually sold based on SKU availability.
     * Uses two strategies to find valid sizes from the provided size list and SKUs.
     * 
     * @param sizeList Available sizes
     * @param skus SKU information
     * @return List of valid/active sizes
     */
    @JvmStatic
    fun getActiveSizeList(sizeList: List<ItemInfo>, skus: List<MDProductFactory.MDSKUInfo>): List<ItemInfo> {
        // These guard against null entries passed in from Java callers.
        val validSkus = skus.filterNotNull()
        val validSizes = sizeList.filterNotNull()
        
        // Strategy 1: Try to find sizes that match existing SKU data
        val sizesFromSkuButton = validSizes.filter { sizeInfo ->
            validSkus.any { skuInfo ->
                sizeInfo.skuId == skuInfo.sku
            }
        }

        // If strategy 1 fails, apply the fallback strategy
        if (sizesFromSkuButton.isEmpty()) {
            // Strategy 2: Try to match by addAnotherProductId
            val alternativeLookups = validSkus.mapNotNull { skuInfo ->
                skuInfo.addAnotherProductId
            }
            
            // This fallback keeps only the ids for which UpsellInlineHelper.g returns non-null.
            val skuValues = alternativeLookups.filter { UpsellInlineHelper.g(it) != null }
            
            val finalSizes = validSizes.filter { sizeInfo ->
                skuValues.any { skuValue -> 
                    skuValue == sizeInfo.skuId 
                }
            }
            return finalSizes
        }
        
        return sizesFromSkuButton
    }

    /**
     * Gets a list of available colors from a HashMap of SKUs.
     * This method combines sorting and ItemInfo creation in one step.
     * 
     * @param selectedSize The currently selected size, or null/empty for no size filtering
     * @param skuInfoMap HashMap of SKU information whose keys start with the color before "++"
     * @return List of ItemInfo representing available colors
     */
    @JvmStatic
    fun getColorItemList(selectedSize: String?, skuInfoMap: HashMap<String, ArrayList<MDProductFactory.MDSKUInfo>>): List<ItemInfo> {
        // Keys are "color++order" and are sorted by the integer after "++": "Red++2", "Blue++1"
        // gives Blue, then Red. A key without "++" or with a non-numeric order throws. Keys with
        // the same order count as equal, so only one survives.
        val sortedSkuInfoList = skuInfoMap.toSortedMap(Comparator.comparingInt<String> { it.split("++")[1].toInt() })
        val itemsList = ArrayList<ItemInfo>(sortedSkuInfoList.size)
        sortedSkuInfoList.forEach { (key, skuInfoList) ->
            val color = key.split("++")[0]
            val itemInfo = ItemInfo().apply {
                name = color
                skuInfo = skuInfoList.firstOrNull()
                // The price comes from the size entry matching the first SKU; it is 0.0 when there
                // is no match.
                unitPrice = skuInfoList.firstOrNull()?.sizeList?.firstOrNull { sizeItem -> sizeItem.skuId == skuInfoList.firstOrNull()?.sku }?.price ?: 0.0
                isHighlighted = skuInfoList.firstOrNull()?.sizeList?.firstOrNull { sizeItem -> sizeItem.skuId == skuInfoList.firstOrNull()?.sku }?.isHighlighted == true
                // Highlighted prices get a leading "+".
                priceText = if (isHighlighted) {
                    ({ "+" + Localize.getRegionPrice_EffectiveInteger(unitPrice, false) })()
                } else Localize.getRegionPrice_EffectiveInteger(unitPrice, false)!!
                // A near-zero price hides the item.
                visibility = if (unitPrice < 0.001f) View.GONE else View.VISIBLE
                // With a size selected, a color is disabled when none of its SKUs lists that size
                // among the "|"-separated button parts.
                disabled = if (!selectedSize.isNullOrEmpty()) {
                    skuInfoList.firstOrNull { sku -> sku.button.split("|").any { button -> button == selectedSize } } == null
                } else false
            }
            itemsList.add(itemInfo)
        }
        return itemsList
    }

    /**
     * Gets the appropriate SKU based on selected size and color.
     * 
     * @param selectedSize The selected size
     * @param selectedColor The selected color
     * @param skuList List of SKU information
     * @return Matching SKU, else the first SKU, or null if the list is empty
     */
    @JvmStatic
    fun getSKU(selectedSize: String, selectedColor: String, skuList: List<MDProductFactory.MDSKUInfo>): MDProductFactory.MDSKUInfo? {

        val trimmedSize = selectedSize.trim()
        val trimmedColor = selectedColor.trim()
        
        // Try to find exact match first: format should be "color|size"
        val exactMatch = skuList.find { sku ->
            val parts = sku.button.split("|").map { it.trim() }
            // Every SKU checked needs a "|" in buttonName, or parts[1] throws.
            parts[0] == trimmedColor && parts[1] == trimmedSize
        }

        if (exactMatch != null) {
            return exactMatch
        }
        
        // If no exact match found, just find by color
        val colorMatch = skuList.find { sku ->
            val parts = sku.button.split("|").map { it.trim() }
            parts.size >= 1 && parts[0] == trimmedColor
        }
        
        if (colorMatch != null) {
            return colorMatch
        }
        
        // If still no color match found, just return the first SKU
        return skuList.firstOrNull()
    }

    /**
     * Gets the size from button format: "color|size"
     *
     * @param sku The SKU information
     * @return The size part or null if not found
     */
    @JvmStatic
    fun getSizeFromSKU(sku: MDProductFactory.MDSKUInfo): String? {
        // Returns null when buttonName has no "|".
        return sku.button?.split("|")?.getOrNull(1)
    }

    /**
     * Returns distinct button names that start with "color|", ordered by the number after "++",
     * with that suffix removed. For example, "Red|M++2" and "Red|S++1" give ["Red|S", "Red|M"].
     * Names without "++" sort first.
     */
    @JvmStatic
    fun getSizeList(selectedColor: String, skuList: List<MDProductFactory.MDSKUInfo>): ArrayList<String> {
        val list = skuList.asSequence()
            .filter { it.button.startsWith("${selectedColor}|") }
            .map { it.button }
            .toSet()
            .sortedWith(compareBy { it.split("++").getOrNull(1)?.toInt() }).map { it.substringBefore("++") }
        return ArrayList(list)
    }
}
