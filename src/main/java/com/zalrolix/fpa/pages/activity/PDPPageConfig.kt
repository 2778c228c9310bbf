package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * @param productType 產品類型
 */
@Parcelize
data class PDPPageConfig(
    val designId: String? = null,
    val productType: String? = null,
    val designSiteId: String? = null,
    val thirdPartyId: String? = null,
    val thirdPartySource: String? = null,
    val isPetPortrait: Boolean = false,
    val itemId: String? = null,
    val sectionKey: String?,
    val isEditFromCart: Boolean = !itemId.isNullOrEmpty(),
    val isShowPDP: Boolean = true,
    val isFromReorder: Boolean = false,
) : Parcelable
