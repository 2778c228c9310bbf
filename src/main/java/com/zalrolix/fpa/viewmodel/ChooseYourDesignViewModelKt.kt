/*
 * Maps a section category onto item-creation parameters and product-detail page settings, both
 * taking sectionProductId as the design id and productTypeId as the product type.
 */
@file:JvmName("ChooseYourDesignViewModelKt")

package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.PDPPageConfig

/**
 * Used by openSectionCategory when a product id is present but isDisplayPdp is false.
 */
fun SectionCategory.toCreateItemParams() = CreateItemParams(
    designId = sectionProductId,
    productType = productTypeId,
    sectionKey = sectionKey
)

/**
 * isShowPDP mirrors isDisplayPdp; CreateItemParams carries the same section key.
 */
fun SectionCategory.toPDPPageConfig() = PDPPageConfig(
    designId = sectionProductId, productType = productTypeId,
    sectionKey = sectionKey,
    isShowPDP = this.isDisplayPdp
)
