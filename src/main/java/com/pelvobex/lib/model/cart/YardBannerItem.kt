/*
 * Holds one cart banner record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and that Parcelize makes Parcelable from the constructor properties. Equality,
 * hashing and the text form cover all thirteen properties. The nested params value is compared,
 * hashed and printed through YardBannerParam's own equals, hashCode and toString.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so a no-argument constructor exists and an empty JSON
 * object gives an item with every property null.
 */
@Parcelize
class YardBannerItem(

	@field:SerializedName("title")
	var title: String? = null,

	@field:SerializedName("intra")
	var intra: String? = null,

	@field:SerializedName("description")
	var description: String? = null,

	@field:SerializedName("button")
	var button: String? = null,

	@field:SerializedName("upsell_image")
	val upsellImage: String? = null,

	@field:SerializedName("upsell_type")
	val upsellType: String? = null,

	@field:SerializedName("origin_price")
	val originPrice: String? = null,

	@field:SerializedName("retail_price")
	val retailPrice: String? = null,

	@field:SerializedName("symbol")
	val symbol: String? = null,

	@field:SerializedName("subtotal")
	val subtotal: String? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("action")
	val action: String? = null,

	@field:SerializedName("params")
	val params: YardBannerParam? = null
): Parcelable {

	/**
	 * Two items are equal only when every property matches: strings by content and params by
	 * YardBannerParam.equals. Two items whose properties are all null are therefore equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is YardBannerItem) return false

		if (title != other.title) return false
		if (intra != other.intra) return false
		if (description != other.description) return false
		if (button != other.button) return false
		if (upsellImage != other.upsellImage) return false
		if (upsellType != other.upsellType) return false
		if (originPrice != other.originPrice) return false
		if (retailPrice != other.retailPrice) return false
		if (symbol != other.symbol) return false
		if (subtotal != other.subtotal) return false
		if (type != other.type) return false
		if (action != other.action) return false
		if (params != other.params) return false

		return true
	}

	/**
	 * Folds each property's hash into the running result, multiplying by 31 before each add, with
	 * null counting as 0. Title, intra, description and button are var, so changing one after the
	 * item is stored in a hash-based set or map changes its hash.
	 */
	override fun hashCode(): Int {
		var result = title?.hashCode() ?: 0
		result = 31 * result + (intra?.hashCode() ?: 0)
		result = 31 * result + (description?.hashCode() ?: 0)
		result = 31 * result + (button?.hashCode() ?: 0)
		result = 31 * result + (upsellImage?.hashCode() ?: 0)
		result = 31 * result + (upsellType?.hashCode() ?: 0)
		result = 31 * result + (originPrice?.hashCode() ?: 0)
		result = 31 * result + (retailPrice?.hashCode() ?: 0)
		result = 31 * result + (symbol?.hashCode() ?: 0)
		result = 31 * result + (subtotal?.hashCode() ?: 0)
		result = 31 * result + (type?.hashCode() ?: 0)
		result = 31 * result + (action?.hashCode() ?: 0)
		result = 31 * result + (params?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "YardBannerItem(title=$title, intra=$intra, description=$description, button=$button, upsellImage=$upsellImage, upsellType=$upsellType, originPrice=$originPrice, retailPrice=$retailPrice, symbol=$symbol, subtotal=$subtotal, type=$type, action=$action, params=$params)"
	}

}
