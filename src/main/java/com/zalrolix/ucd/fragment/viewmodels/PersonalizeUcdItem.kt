/*
 * Builds a create-item request for the chosen design, saves the returned template locally and then
 * publishes the response on the view model's options source. If the view model has no template id,
 * the call creates a new item and records the returned itemId. Otherwise it passes that id and
 * merges the reply with the locally stored template. A null reply from either call returns at once
 * and leaves the options source unchanged.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.google.gson.Gson
import com.zalrolix.exp.JSONExt
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.CreateItemDesignExtraData
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign

suspend fun personalizeUcdItem(
    viewModel: UucdViewModel, templateId: String?,
    hasPrice: Boolean, selectedDesign: ProductDesign, quantity: Int
) {
    // Rows with zero quantity are dropped before they are turned into JSON. When prices don't
    // apply or the templateId argument is empty, no multi-personalization info is sent.
    val businessCartItemsJson = if (hasPrice && !templateId.isNullOrEmpty()) {
        val itemsList = viewModel.businessPriceItems.value
        val items = itemsList.filter { i -> i.quantity > 0 }
        Gson().toJson(items)
    } else {
        null
    }
    viewModel.setQuantityState(templateId, false)
    val parentOptionId = viewModel.getCustomColorOptionKey()
    val attrValues = selectedDesign.attrValueString
    // Color extra data is sent only when the attribute string holds the custom-color key; a customColor of "FF0000"
    // is sent as "#FF0000".
    val extraData = if (parentOptionId.isNotEmpty() && attrValues != null) {
        if (attrValues.contains(parentOptionId)) {
            val color = "#" + viewModel.customColor
            val extraData = CreateItemDesignExtraData(color)
            JSONExt.toJSON(extraData)
        } else {
            null
        }
    } else {
        null
    }

    // In both branches extraParams is sent empty whenever the current template id equals
    // editParams.
    val response: CreateUCDTemplateResponse = if (viewModel.templateId.isNullOrEmpty()) {
        viewModel.templateRepository.createUucdItem(
            attrValues ?: "",
            selectedDesign.skuId ?: "",
            selectedDesign.productId ?: "",
            quantity,
            selectedDesign.relatedDesignId.orEmpty(),
            selectedDesign.designId.orEmpty(),
            selectedDesign.optionId.orEmpty(),
            "",
            viewModel.designSource.orEmpty(),
            null,
            categorySource = viewModel.locale.orEmpty(),
            multiPersonalizationInfo = businessCartItemsJson,
            mainOverlayInfo = extraData,
            selectedPageSettings = viewModel.sessionId,
            extraParams = if (viewModel.templateId == viewModel.editParams) "" else viewModel.editParams
        )?.also { viewModel.templateId = it.itemId } ?: return
    } else {
        viewModel.templateRepository.createUucdItem(
            attrValues ?: "",
            selectedDesign.skuId ?: "",
            selectedDesign.productId ?: "",
            quantity,
            selectedDesign.relatedDesignId.orEmpty(),
            selectedDesign.designId.orEmpty(),
            selectedDesign.optionId.orEmpty(),
            "",
            viewModel.designSource.orEmpty(),
            viewModel.templateId,
            categorySource = viewModel.locale.orEmpty(),
            multiPersonalizationInfo = businessCartItemsJson,
            mainOverlayInfo = extraData,
            selectedPageSettings = viewModel.sessionId,
            extraParams = if (viewModel.templateId == viewModel.editParams) "" else viewModel.editParams
        )?.let {
            // The local lookup uses the view model's current template id, so the merge combines
            // the stored template and configurations with the new server copy. If there is no
            // local record, nulls go into the merge.
            val localTemplate = UCDTemplateLocalDataSource.queryTemplateData(viewModel.templateId ?: "")
            val p = viewModel.templateRepository.mergeFullData(
                UCDFullData(
                    localTemplate?.ucdTemplate,
                    localTemplate?.ucdConfigurations
                ),
                UCDFullData(
                    it.ucdData,
                    it.ucdConfig
                )
            )
            // Only the data and config are replaced by the merged result; the response's other
            // fields stay as returned.
            return@let it.copy(ucdData = p.ucdTemplate, ucdConfig = p.ucdConfigurations)
        } ?: return
    }

    // Sub-templates are sorted by sortOrder before saving, so the stored template keeps them in
    // that order. A null ucdData leaves both values null.
    val sub = response.ucdData?.subTemplates?.sortedBy { it.sortOrder }
    val sub1 = response.ucdData?.copy(subTemplates = sub)
    viewModel.templateRepository.insertTemplateAndConfig("", sub1, response.ucdConfig, true)
    // Options are published only after the local insert has finished.
    viewModel.optionsSource.value = response
}
