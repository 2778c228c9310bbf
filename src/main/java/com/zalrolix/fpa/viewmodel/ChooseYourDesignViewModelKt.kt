@file:JvmName("ChooseYourDesignViewModelKt")

package com.zalrolix.fpa.viewmodel

import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.model.SectionCategory
import com.zalrolix.fpa.pages.activity.PDPPageConfig

fun SectionCategory.toCreateItemParams() = CreateItemParams(
    productId = sectionProductId,
    productTypeId = productTypeId,
    singleProductSectionKey = sectionKey
)

/**
 * openPdpPage mirrors isDisplayPdp; CreateItemParams carries the same key as
 * singleProductSectionKey.
 */
fun SectionCategory.toPDPPageConfig() = PDPPageConfig(
    productId = sectionProductId, productTypeId = productTypeId,
    sectionKey = sectionKey,
    openPdpPage = this.isDisplayPdp
)
