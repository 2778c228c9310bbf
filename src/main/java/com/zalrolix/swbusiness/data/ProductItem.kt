/*
 * Holds one product's listing data as an immutable data class, with two mutable flags set after
 * construction and an extension that turns a nullable Int into a Boolean. Most constructor
 * parameters have defaults, so callers pass only the core fields and override the rest by name.
 * The extension fits Int-coded flags such as isFavorite.
 */
package com.zalrolix.swbusiness.data

import com.zalrolix.swbusiness.kt.CustomPhotoPlacement
import com.zalrolix.ucd.model.categorys.ProductTypeCategory

/**
 * Only the first twelve parameters, from id to defaultRaster, are required; every later one falls
 * back to its default, mostly null, zero, false or an empty list.
 */
data class ProductItem(val id: String,
                       val productType: String,
                       val categoryId: String,
                       val name: String,
                       val price: String,
                       val pictureUrl: String,
                       val isFavorite: Int,
                       val isCustomBackgroundColor: Boolean,
                       val isFoil: Boolean,
                       val defaultDieCut: Int,
                       val isFolded: Boolean,
                       val defaultRaster: Int,
                       val slug: String? = null,
                       val orientTypeId: Int? = null,
                       val isSingleCard: Boolean = false,
                       val isUcdProduct: Boolean = false,
                       val retailPrice:Int = 0,
                       val salePrice:Int = 0,
                       val isMultiplePrice:Boolean = false,
                       val reviewCountV2:Int = 0,
                       val starRating:Float = 0f,
                       val isNew:Boolean = false,
                       val compValue: String? = null,
                       val productId: String? = null,
                       val siteId: String? = null,
                       val thirdPartyId: String? = null,
                       val thirdPartySource: String? = null,
                       val priceFormat: String? = null,
                       val b2bProductId: String? =null,
                       val designFilters: List<*> = emptyList<Any>(),
                       val productTypeCategory: ProductTypeCategory = ProductTypeCategory.UNKNOWN,
                       val originalPrice: String? = null,
                       val realFoilLabelUrl: String? = null,
                       val salePriceDesc: String? = null,
                       val isSoldOut: Boolean = false,
                       val lightUpUrl: Any? = null,
                       val productCategoryType: Int? = null,
                       val isFirstOneFree: Boolean = false,
                       val productPriceType: Int? = null,
                       val categoryName: String? = null,
                       val soldOutUrl: String? = null,
                       val aiImageType: Int = 0,
                       val aiStickerBanner: String? = null,
                       val customerFacingHype: String? = null,
                       val customPhotoPlacement: CustomPhotoPlacement? = null,
                       val quickOptions: List<*>? = null,
                       val customColorOptions: List<*>? = null,
                       val currentCustomColorOptionId: String? = null,
                       /** A price given as HTML, shown instead of the plain price. */
                       val priceHtml: String? = null,
                       /** Whether this card is the chosen one among the card-match top picks. */
                       val selected: Boolean = false)
{
    // Declared in the body rather than the constructor, so equals, hashCode, toString and copy
    // ignore it; a copy() gets "" here and true for available, not the source's values.
    var displayText: String = ""
    var available = true

    // The empty companion lets extension members be declared on ProductItem.Companion and called
    // as ProductItem.name().
    companion object
}

/**
 * Null and 0 give false; any other value, including negatives, gives true, so 2 → true, -1 → true
 * and null → false.
 */
fun Int?.toBoolean(): Boolean = this?.let { it != 0 } ?: false
