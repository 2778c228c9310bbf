package com.zalrolix.swbusiness.components.searchresult.screens

import android.annotation.SuppressLint
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.SearchProduct
import java.math.BigDecimal
import java.math.RoundingMode

@SuppressLint("NumberFormatNoCatch")
fun SearchProduct.convertSTIProductItem(): ProductItem {
    // Null fields become empty strings, and only isDefaultFolded == 1 counts as folded. Price
    // rounds half-up to two places and passes through Double, so 3.456 gives "3.46" and 12.50
    // gives "12.5".
    return ProductItem(
        itemId = id ?: "",
        productType = productTypeId ?: "",
        productCode = "",
        name = title ?: "",
        price = BigDecimal(salePrice).setScale(2, RoundingMode.HALF_UP).toDouble()
            .toString(),
        image = thumbImage ?: "",
        favorite = isFavorite,
        isCustomerColor = isCustomerColor,
        isFoil = isFoil,
        dieCutId = dieCutId,
        isDefaultFolded = isDefaultFolded == 1,
        rasterElementId = rasterElementId
    )
}

fun List<SearchProduct>.convertSTIProductItemList(): List<ProductItem> {
    return map { searchProduct ->
        searchProduct.convertSTIProductItem()
    }
}
