/*
 * Groups the optional gift-box and storage-box upsell items into one serializable value.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import java.io.Serializable

data class BannerUpsell(
        val giftBox: BannerUpsellItem?,
        val storageBox: BannerUpsellItem?,
) : Serializable {

    companion object {
    }
}
