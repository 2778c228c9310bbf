/*
 * Stores whatever the repository returns for the given tier list directly in
 * businessPriceResultSource.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.pelvobex.lib.network.responses.product.TierDiscountRange

/**
 * get business price  List
 *
 */
internal suspend fun UucdViewModel.getBusinessPriceList(tierList: List<TierDiscountRange>) {
    businessPriceResultSource.value = templateRepository.fetchBusinessPriceList(tierList)
}
