/*
 * Loads the detail data for a photo-art product from the page configuration and turns it into the
 * view model's starting configuration. The option, orientation, design id and quantity are chosen
 * in this order: a saved template for the item, then the product's preselected values if they are
 * offered, then fallbacks. The config is published first, then the detail data, and then the view
 * model is told that loading finished. Any exception in these steps goes to the error handler, and
 * the steps after it are skipped.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.common.add
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpa.pages.fragment.PdpErrorHandler
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.ucd.repository.UCDTemplateRepository

internal class UcdPdpViewModelFetchPhotoArtData(
    private val errorCallback: PdpErrorHandler,
    private val pageConfig: PDPPageConfig?,
    private val viewModel: UcdPdpViewModel,
) {
    suspend operator fun invoke() {
        runCatching {
            // A LinkedHashMap keeps the parameters in the order they are added. The product type
            // comes from the view model and every other value from the page configuration.
            val hashMap = LinkedHashMap<String, String>()
            hashMap.add("section_product_id", pageConfig?.designId)
                .add("design_product_type_id", viewModel.productType)
                .add("design_site_id", pageConfig?.designSiteId)
                .add("third_party_id", pageConfig?.thirdPartyId)
                .add("third_party_source", pageConfig?.thirdPartySource)
                .add("item_id", pageConfig?.itemId)
                .add("section_key", pageConfig?.sectionKey)
            val productData = FPAUcdRepository.getUcdDetailData(hashMap)
            val designId = productData.info?.designId ?: ""

            // Keep the preselected option only if it is offered; otherwise take the one flagged as default
            val optionObj = productData.option
            val defaultOptionId = if (optionObj != null) {
                // For example, if the preselected id is "b" and only "a" and "c" are offered, this
                // takes the option flagged defaultSelected. If no option is flagged, the result is
                // an empty string.
                optionObj.defaultSelectedOptionId
                    .takeIf { id -> optionObj.value.any { it.optionId == id } }
                    ?: optionObj.value.firstOrNull { it.defaultSelected == true }?.optionId
                    ?: ""
            } else {
                ""
            }

            // Keep the preselected orientation only if it is offered; otherwise take the first one
            val orientationObj = productData.orientation
            val defaultOrientation = if (orientationObj != null) {
                // If the orientation list is null, both lookups fail and the result is an empty
                // string.
                orientationObj.defaultSelectedType
                    .takeIf { type -> orientationObj.value?.firstOrNull { it.id == type } != null }
                    ?: orientationObj.value?.firstOrNull()?.id
                    ?: ""
            } else {
                ""
            }

            // A saved template for the item overrides the defaults of the product
            val itemId = pageConfig?.itemId?.takeIf { it.isNotEmpty() }
            val customConfig = if (itemId != null) {
                UCDTemplateRepository.localDataSource.queryTemplateData(itemId)
                    ?.ucdConfigurations?.customerConfig
            } else {
                null
            }
            // The quantity is 1 when there is no saved template or the template has no quantity.
            val quantity = customConfig?.options?.quantity ?: 1
            val optionId = customConfig?.options?.optionId ?: defaultOptionId
            val orientationId = customConfig?.options?.orientation ?: defaultOrientation

            // If configLiveData holds no value, copy is not called and the selection is lost.
            viewModel.configLiveData.value = viewModel.configLiveData.value?.copy(
                selectedOptionId = optionId,
                selectOrientationId = orientationId,
                selectDesignId = designId,
                quantity = quantity
            )
            viewModel.pdpDetailFlow.value = productData
            // Runs only after both the config and the detail data have been published.
            viewModel.onDetailDataLoaded()
        }.exceptionOrNull()?.let { errorCallback.invoke(it) }
    }
}
