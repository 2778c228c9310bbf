/*
 * Sends the email, the design id and the selected option and variant ids to the repository, and
 * reports progress through quantityLiveData.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.soldOutAndNotifyMe

suspend fun UcdPdpViewModel.soldOutAndNotifyMe(email: String) {
    val dataLiveValue = configLiveData
    // Set to 2 before the request, then to 3 after a successful response or 4 after a failed or
    // null one.
    quantityLiveData.value = 2
    defaultResponse = templateRepository.soldOutAndNotifyMe(
        designId,
        dataLiveValue.value!!.selectedOptionId,
        dataLiveValue.value!!.selectedVariantId,
        email
    )
    // Copied to a local because the var property can't be smart-cast after the null check.
    val response = defaultResponse
    if (response != null && response.isSuccess()) {
        quantityLiveData.value = 3
    } else {
        quantityLiveData.value = 4
    }
}
