/*
 * Carries the slug and upsell item id found under a banner item's params key, with value-based
 * equality and hashing that YardBannerItem's equals and hashCode rely on.
 */
package com.pelvobex.lib.model.cart

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class YardBannerParam(

	@field:SerializedName("slug")
	val slug: String? = null,

	@field:SerializedName("upsell_item_id")
	val upsell_item_id: String? = null
): Parcelable {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is YardBannerParam) return false

		if (slug != other.slug) return false
		if (upsell_item_id != other.upsell_item_id) return false

		return true
	}

	/**
	 * With both fields null the hash is 0; slug null and upsell_item_id "a" give 31 * 0 + 97 = 97.
	 */
	override fun hashCode(): Int {
		var result = slug?.hashCode() ?: 0
		result = 31 * result + (upsell_item_id?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "YardBannerParam(slug=$slug, upsell_item_id=$upsell_item_id)"
	}

}
