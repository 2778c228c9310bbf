/*
 * Adds the selected option and variant to the request parameters, then asks the repository to
 * create a template item. The response is published to errorLiveData, and when it needs adding to
 * the cart, its sub-templates are sorted by sortOrder before the template data is stored.
 */
package com.zalrolix.ucd.fragment

class UcdPdpViewModelCreateItemTask(
    private val viewModel: UcdPdpViewModel,
    private val groupId: Int,
    private val itemId: String,
    private val quantity: Int,
    private val params: LinkedHashMap<String, String?>,
    private val cartSource: String,
) {
    suspend fun run() {
        val product = viewModel.shopProductLiveData.value ?: return
        // Throws if no config is set, while a missing product returns quietly.
        val configInfo = viewModel.configLiveData.value!!
        // Empty ids count as not selected
        val optionValue = configInfo.selectedOptionId.takeUnless { it.isNullOrEmpty() }
        if (optionValue != null) {
            // Uses the option's paramName, or option_id when it is null; nothing is added if the
            // product has no option.
            product.option?.let { option ->
                params[option.paramName ?: "option_id"] = optionValue
            }
        }
        val realVarieties = configInfo.selectedVariantId
        val varietyValue = realVarieties.takeUnless { it.isNullOrEmpty() }
        if (varietyValue != null) {
            product.variant?.let { variant ->
                params[variant.paramName ?: "variant_id"] = varietyValue
            }
        }
        // Stocking products always send quantity 1, whatever quantity was passed.
        val response = viewModel.templateRepository.createUcdTemplate(
            groupId = groupId,
            quantity = if (viewModel.isStockingProduct) 1 else quantity,
            sessionID = "",
            slug = viewModel.designId,
            ptype = viewModel.productType,
            campaignId = viewModel.slug,
            catalogDesignId = itemId,
            configExtraParam = viewModel.configLiveData.value?.extraParam,
            upsellToCartItemId = viewModel.upsellParam?.upsell_to_cart_item_id,
            cartSource = cartSource,
            params = params
        )
        viewModel.errorLiveData.value = response
        if (response?.needAddToCart == true) {
            val ucDData =
                response.ucdData?.copy(subTemplates = response.ucdData?.subTemplates?.sortedBy { it.sortOrder })
            viewModel.templateRepository.updateTemplateData(ucDData, response.ucdConfig, true)
        }
    }
}
