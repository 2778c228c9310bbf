/*
 * Models one selectable attribute value of a product response, which Gson maps from the JSON keys
 * named in each annotation and Parcelize makes Parcelable. The fifteen nullable properties and the
 * non-null selected flag all take part in equals, hashCode and toString, so two values are equal
 * only when every one of the sixteen matches.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * No parameter has a default, so there is no no-argument constructor. The JSON keys are snake_case
 * except priceDiffDesc, which Gson matches only in that exact spelling.
 */
@Parcelize
class AttributeValue(
    @field:SerializedName("attr_id")
    val attrId: String?,
    @field:SerializedName("caption")
    val caption: String?,
    @field:SerializedName("id")
    val id: String?,
    @field:SerializedName("product_id")
    val productId: String?,
    @field:SerializedName("related_design_id")
    val relatedDesignId: String?,
    @field:SerializedName("sort_order")
    val sortOrder: Int?,
    @field:SerializedName("type")
    val type: String?,
    @field:SerializedName("value")
    val value: String?,
    @field:SerializedName("qty")
    val qty: Int?,
    @field:SerializedName("value_id")
    val valueId: String?,
    @field:SerializedName("priceDiffDesc")
    val priceDiffDesc: String?,
    @field:SerializedName("type_value")
    val typeValue: String?,
    @field:SerializedName("sample_image_url")
    val sampleImageUrl: String?,
    @field:SerializedName("option_sample")
    val optionSample: String?,
    @field:SerializedName("filter_selection_value")
    val filterSelectionValue: String?,
    @field:SerializedName("selected")
    val selected: Boolean
) : Parcelable {
	/**
	 * sortOrder and qty are Int?, so != compares their values and tells null apart from 0.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AttributeValue) return false

		if (attrId != other.attrId) return false
		if (caption != other.caption) return false
		if (id != other.id) return false
		if (productId != other.productId) return false
		if (relatedDesignId != other.relatedDesignId) return false
		if (sortOrder != other.sortOrder) return false
		if (type != other.type) return false
		if (value != other.value) return false
		if (qty != other.qty) return false
		if (valueId != other.valueId) return false
		if (priceDiffDesc != other.priceDiffDesc) return false
		if (typeValue != other.typeValue) return false
		if (sampleImageUrl != other.sampleImageUrl) return false
		if (optionSample != other.optionSample) return false
		if (filterSelectionValue != other.filterSelectionValue) return false
		if (selected != other.selected) return false

		return true
	}

	/**
	 * The Int? fields sortOrder and qty add their value directly, with null as 0, so a sortOrder
	 * of 0 and a null one hash alike while equals still tells them apart. selected adds
	 * Boolean.hashCode, which is 1231 for true and 1237 for false.
	 */
	override fun hashCode(): Int {
		var result = attrId?.hashCode() ?: 0
		result = 31 * result + (caption?.hashCode() ?: 0)
		result = 31 * result + (id?.hashCode() ?: 0)
		result = 31 * result + (productId?.hashCode() ?: 0)
		result = 31 * result + (relatedDesignId?.hashCode() ?: 0)
		result = 31 * result + (sortOrder ?: 0)
		result = 31 * result + (type?.hashCode() ?: 0)
		result = 31 * result + (value?.hashCode() ?: 0)
		result = 31 * result + (qty ?: 0)
		result = 31 * result + (valueId?.hashCode() ?: 0)
		result = 31 * result + (priceDiffDesc?.hashCode() ?: 0)
		result = 31 * result + (typeValue?.hashCode() ?: 0)
		result = 31 * result + (sampleImageUrl?.hashCode() ?: 0)
		result = 31 * result + (optionSample?.hashCode() ?: 0)
		result = 31 * result + (filterSelectionValue?.hashCode() ?: 0)
		result = 31 * result + selected.hashCode()
		return result
	}

	/**
	 * Lists all sixteen properties in declaration order, with null ones printed as null.
	 */
	override fun toString(): String {
    return "AttributeValue(attrId=$attrId, caption=$caption, id=$id, productId=$productId, " +
            "relatedDesignId=$relatedDesignId, sortOrder=$sortOrder, type=$type, value=$value, " +
            "qty=$qty, valueId=$valueId, priceDiffDesc=$priceDiffDesc, typeValue=$typeValue, " +
            "sampleImageUrl=$sampleImageUrl, optionSample=$optionSample, " +
            "filterSelectionValue=$filterSelectionValue, selected=$selected)"
  }
}
