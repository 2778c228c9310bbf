/*
 * Immutable data class carrying product, design, category, pricing and preselection parameters.
 */
package com.zalrolix.swbusiness.configs

import com.zalrolix.swbusiness.data.UpsellParam

/**
 * The first eight parameters have no defaults, and productTypeCategory is the only non-nullable
 * one; preselection fields and categoryCode default to "", while prices default to null and
 * upsellParam is a Java field.
 */
data class PdpConfigs(
        val productId: String?, val b2bProductId: String?,
        val designId: String?, val productType: String?, val productTypeCategory: Int,
        val categoryId: String?, val isFavorite: Int?,
        val name: String?, val categoryCode: String? = "", val isSingleCard: Boolean? = false,
        @JvmField val upsellParam: UpsellParam? = null, val preSelectGenderId: String? = "", val preSelectOption: String? = "",
        val preSelectedDieCutId: String? = "", val price: String? = null, val originalPrice: String? = null,
        val searchTerm: String? = null, val categorySource: String? = null
        ,
        val customPhotoInfo: String? = null,
        val attrParams: Map<*,*>? = null,
        val customColorId: String? = null
) : BaseConfigs()
