package com.alnoro.wrenda.commonlibrary.tools.zalrolix

import android.net.Uri
import android.os.Bundle

/** Reads the parts of inbound deep links that the routing code needs. */
object DeeplinkUtil {
    /** The target URL of an App Links data bundle ("target_url"), or null when there is none. */
    @JvmStatic
    fun getTargetUrlFromInboundIntent(appLinkData: Bundle?): Uri? =
        appLinkData?.getString("target_url")?.let { Uri.parse(it) }

    /** The SKU ids of a deep link's comma-separated "products" parameter; null when there are none. */
    @JvmStatic
    fun parseProducts(products: String?): List<String>? =
        products?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }
}
