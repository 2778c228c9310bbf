/*
 * Immutable snapshot pairing a loading flag with an optional product response and optional error
 * text.
 */
package com.zalrolix.ucd.fragment.carousel

import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

data class MDSelectSizeUiState(
    val isLoading: Boolean,
    val response: B2BUucdShopProductResponse?,
    val error: String?
)
