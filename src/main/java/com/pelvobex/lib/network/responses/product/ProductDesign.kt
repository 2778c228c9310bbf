package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One design (a sku with its attribute values) of a shop product. attrValueString joins the
 * attribute ids and value ids ("2_b|10_a") that select it; salePrice is in hundredths.
 */
@Parcelize
data class ProductDesign(
    @SerializedName("design_id") val designId: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("sku_id") val skuId: String? = null,
    @SerializedName("sku") val sku: String? = null,
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("related_design_id") val relatedDesignId: String? = null,
    @SerializedName("upsell_design_id") val upsellDesignId: String? = null,
    @SerializedName("vendor_item_code") val vendorItemCode: String? = null,
    @SerializedName("attr_value_str") val attrValueString: String? = null,
    @SerializedName("attr_value_sort") val attrValueSort: String? = null,
    @SerializedName("attr_value_sort_caption") val attrValueSortCaption: String? = null,
    @SerializedName("cart_size") val cartSize: String? = null,
    @SerializedName("primary_cart_size") val primaryCartSize: String? = null,
    @SerializedName("is_unique_design") val isUniqueDesign: Boolean? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("sale_price") val salePrice: Long = 0,
    @SerializedName("sample_main_idx") val sampleMainIdx: Int = -1,
    @SerializedName("design_extra_data") val designExtraData: DesignExtraData? = null,
    @SerializedName("out_of_stock") val outOfStock: Int? = null,
    @SerializedName("design_image") val designImage: String? = null,
    @SerializedName("design_image_placeholder") val designImagePlaceholder: String? = null,
    @SerializedName("sample_image_others") val sampleImageOthers: List<String>? = null,
    @SerializedName("per_id") val perId: Int? = null,
    @SerializedName("decoration_id") val decorationId: Int = 0,
    @SerializedName("addtl_location_count") val addtlLocationCount: Int = 0,
) : Parcelable
