package com.zalrolix.ucd.fragment

import com.pelvobex.lib.network.responses.product.ProductDesign
import com.zalrolix.common.MDCart
import com.zalrolix.fpa.pages.fragment.ChangeSizeCallback
import com.zalrolix.fpa.pages.fragment.CustomConfigBlock
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTemplateResponse
import com.zalrolix.ucd.repository.UCDApiRepositoryWrapper
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * Adds the design to the cart; the arguments come in the order the design screens pass them
 * (comments, proof choice, custom service, slug, source, upsell flag, parent item). finishCallback
 * tells whether the server took the item.
 */
internal suspend fun addItemToCartInternal(
    viewModel: UCDDesignViewModel,
    itemId: String,
    comments: String?,
    proofRequested: Int?,
    customServiceId: String?,
    slug: String?,
    source: String?,
    hasUpsell: Int?,
    parentItemId: String?,
    finishCallback: (Boolean) -> Unit
) {
    val response = viewModel.repository.addItemToCart(itemId, comments, proofRequested, customServiceId, parentItemId)
    finishCallback(response?.success == true)
}

/** Changes a side's layout; the layout status flow goes from Loading to the answer. */
internal suspend fun selectLayoutInternal(viewModel: UCDDesignViewModel, layoutId: String?, backDesignType: String?, subTemplateId: Int) {
    viewModel._layoutStatus.value = viewModel.repository.selectLayout(subTemplateId, layoutId, backDesignType ?: "")
}

/** Loads the template of the chosen product design and makes it the design; callback gets the design, or null. */
internal suspend fun getTemplateInternal(
    selectProduct: ProductDesign,
    itemId: String,
    source: String,
    viewModel: UCDDesignViewModel,
    callback: (ProductDesign?) -> Unit
) {
    val response: UCDTemplateResponse? = runCatching {
        FPAUcdRepository.getTemplateWithSource(itemId, selectProduct.designId, selectProduct.productId, null, source)
    }.getOrNull()
    val template = response?.data?.ucdTemplate
    val configurations = response?.data?.ucdConfigurations
    if (response?.success != true || template == null || configurations == null) {
        callback(null)
        return
    }
    viewModel.repository.insertTemplateAndConfig(itemId, template.generateAdditionalParam(configurations), configurations)
    callback(selectProduct)
}

/** Fetches the template of the chosen product design; callback gets it with its configurations, or null. */
internal suspend fun fetchTemplateInternal(
    selectProduct: ProductDesign,
    itemId: String,
    source: String,
    callback: (UCDFullData?) -> Unit
) {
    val response: UCDTemplateResponse? = runCatching {
        FPAUcdRepository.getTemplateWithSource(itemId, selectProduct.designId, selectProduct.productId, null, source)
    }.getOrNull()
    val template = response?.data?.ucdTemplate
    val configurations = response?.data?.ucdConfigurations
    if (response?.success != true || template == null || configurations == null) {
        callback(null)
        return
    }
    callback(UCDFullData(template.generateAdditionalParam(configurations), configurations))
}

/** A repeated text (texts of one group on the side) takes the text of the one edited. */
internal suspend fun updateRepeatTextObjectInternal(subTemplate: UCDSubTemplate?, viewModel: UCDDesignViewModel, textObject: TextObject?) {
    textObject ?: return
    val groupId = textObject.groupId ?: return
    val template = viewModel.repository.getTemplate() ?: return
    viewModel.repository.updateTemplate(template.copy(subTemplates = template.subTemplates?.map { sub ->
        if (sub.id != (subTemplate?.id ?: textObject.subTemplateId)) sub
        else sub.copy(textObjects = sub.textObjects?.map { if (it.groupId == groupId) it.copy(txt = textObject.txt) else it })
    }), true)
}

/** After the photos' uploads, their server names go into the design shown, and the design is saved to the server (not one opened from the cart). */
internal suspend fun saveUploadPhotoInternal(viewModel: UCDDesignViewModel, source: String?) {
    mergeUploadPhotoToTemplateInternal(viewModel, {}, null, {})
    if (source != "cart") viewModel.repository.autoSaveToXmlFile(viewModel.repository.getConfigurations()?.itemId)
}

internal suspend fun preLoadTemplatesInternal(viewModel: UCDDesignViewModel, itemId: String) {
    viewModel.repository.preLoadTemplates(itemId)
}

/** Fetches the templates of the designers' designs ahead, so switching to one finds it cached. */
internal suspend fun preLoadTemplatesFromDesignersInternal(designerIdList: List<String>, productId: String, itemId: String, source: String) {
    designerIdList.forEach { designId ->
        runCatching { FPAUcdRepository.getTemplateWithSource(itemId, designId, productId, null, source) }
    }
}

/** The cart that a design's photos go up to: the deals cart in the deals' workflow (as ImageUploadRepository sends them), else the design's. */
internal fun uploadCartId(configurations: UCDConfigurations?): String? =
    if (UCDApiRepositoryWrapper.isUcdMdWorkflow()) MDCart.getInstance().cartGuid else configurations?.cartId?.toString()

/**
 * Puts the uploaded files of the design's photos into its photo slots once every photo has one
 * (retrying a few times); mergerErrorCallback runs when they don't. photo names the items to merge
 * for: another item's uploads leave this design alone.
 */
internal suspend fun mergeUploadPhotoToTemplateInternal(
    viewModel: UCDDesignViewModel,
    showLoadingCallback: (Boolean) -> Unit,
    photo: List<String>?,
    mergerErrorCallback: () -> Unit
) {
    val fullData = viewModel.repository.fullDataFlow.value
    val template = fullData?.ucdTemplate
    val cartId = uploadCartId(fullData?.ucdConfigurations)
    val itemId = fullData?.ucdConfigurations?.itemId
    if (photo != null && itemId !in photo) return
    val photoCount = viewModel.calculatePhotoCount(template)
    val alreadyHasGuidSize = viewModel.calculateAlreadyHasGuidSize(template)
    val uploads = viewModel.repository.getUploadEntities(cartId.orEmpty(), itemId.orEmpty())
    if (uploads.size + alreadyHasGuidSize >= photoCount) {
        viewModel.photoToPhotoObject(template, uploads, cartId, itemId)
    } else {
        viewModel.retryPhotoMerge(cartId, itemId, photoCount, alreadyHasGuidSize, mergerErrorCallback) {
            viewModel.photoToPhotoObject(template, it, cartId, itemId)
        }
    }
    showLoadingCallback(false)
}

internal suspend fun updateCustomConfigInternal(viewModel: UCDDesignViewModel, itemId: String, block: CustomConfigBlock) {
    viewModel.repository.updateCustomConfig(itemId, block)
}

/**
 * Fetches the design's template in the new size (the size's own design, else the old one) and
 * makes it the design; callback gets it, or null when it can't be had.
 */
internal suspend fun changeUcdTemplateSizeInternal(
    viewModel: UCDDesignViewModel,
    itemId: String,
    oldDesignId: String,
    newSize: String,
    fpaProductId: String,
    callback: ChangeSizeCallback
) {
    val size = viewModel.repository.getConfigurations()?.fpaSize?.sizeList?.firstOrNull { it.optionId == newSize }
    val response = runCatching { FPAUcdRepository.getTemplate(itemId, size?.designId ?: oldDesignId, fpaProductId) }.getOrNull()
    val template = response?.data?.ucdTemplate
    val configurations = response?.data?.ucdConfigurations
    if (response?.success != true || template == null || configurations == null) {
        callback(null)
        return
    }
    val fullData = UCDFullData(template.generateAdditionalParam(configurations), configurations)
    viewModel.repository.insertTemplateAndConfig(itemId, fullData)
    callback(fullData)
}
