/*
 * Loads the design for the view model's design id and publishes the result as price data, using an
 * empty string when the extra parameter is null.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.getDesign
internal class UcdPdpViewModelGetDesign(
    private val viewModel: UcdPdpViewModel,
) {
    suspend operator fun invoke() {
        val cm = viewModel
        val ret = cm.templateRepository.getDesign(cm.designId, cm.extraParam.orEmpty())
        cm.priceLiveData.value = ret
    }
}
