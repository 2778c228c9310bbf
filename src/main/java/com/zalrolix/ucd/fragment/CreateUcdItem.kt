/*
 * Builds a template parameter map from the loaded product configuration and the selected values.
 * It then requests a new template only when the inputs changed since the last request, no result
 * is stored yet, or the stored configuration allows a size upgrade. A fresh result has its sub
 * templates sorted and is saved with its configuration before being published through
 * errorLiveData.
 */
package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import kotlin.jvm.internal.Ref

internal suspend fun UcdPdpViewModel.createUcdItem(
        templateId: String,
        templatePosition: Int,
        visualId: String?,
        optionParamValue: String?,
        variantParamValue: String?,
        dieCutParamValue: String?,
        designCustomColorParamValue: Ref.ObjectRef<String?>,
        ribbonCustomColorParamValue: Ref.ObjectRef<String?>,
        rasterColorParamValue: String?,
) {
    // Insertion order is kept, so parameters reach the repository in the order option, variant,
    // die cut, colors, raster.
    val paramsMap = linkedMapOf<String, String?>()
    // Nothing happens until the product configuration is loaded.
    val pdpConfig = shopProductLiveData.value ?: return
    // Template Parameters
    pdpConfig.option?.let {
        // Each key is the configured parameter name, or a fixed default when that is null; the
        // value may be null and the key is still added.
        paramsMap[it.paramName ?: "option_id"] = optionParamValue
    }
    pdpConfig.variant?.let {
        paramsMap[it.paramName ?: "variant_id"] = variantParamValue
    }
    pdpConfig.dieCut?.let {
        paramsMap[it.paramName ?: "die_cut_id"] = dieCutParamValue
    }
    pdpConfig.designColor?.let {
        if (designCustomColorParamValue.element.notNullOrEmpty()) {
            paramsMap[it.paramName ?: "custom_color_id"] = designCustomColorParamValue.element!!
        }
    }
    pdpConfig.ribbonColor?.let {
        if (designCustomColorParamValue.element.notNullOrEmpty()) {
            paramsMap[it.paramName ?: "custom_color_id"] = designCustomColorParamValue.element!!
        }
    }
    pdpConfig.foilColor?.let {
        if (ribbonCustomColorParamValue.element.notNullOrEmpty()) {
            paramsMap[it.paramName ?: "fs_color_id"] = ribbonCustomColorParamValue.element!!
        }
    }
    pdpConfig.raster?.let {
        paramsMap[it.paramName ?: "default_raster_element_id"] = rasterColorParamValue
    }

    val ucdConfig = templateRepository.getConfigurations()
    val isPdpChanged = isPdpOptionHasChanged(
            "",
            templateId,
            slug,
            paramsMap,
            0,
            shopCategoryId,
            0,
            templatePosition,
            configLiveData.value?.extraParam,
            upsellParam?.upsell_to_cart_item_id,
            visualId
    )
    if (isPdpChanged || errorLiveData.value == null || ucdConfig?.calendarPOConfig?.hasUpgradeSize == true) {
        val result = templateRepository.createUcdTemplate(
                templateId,
                slug,
                paramsMap,
                shopCategoryId,
                templatePosition,
                configLiveData.value?.extraParam,
                upsellParam?.upsell_to_cart_item_id,
                visualId,
                configLiveData.value?.customPhotoInfo,
        )
        // Sub templates sorting
        val ucdTemplate = result?.ucdData?.copy(
                subTemplates = result.ucdData?.subTemplates?.sortedBy { it.sortIndex }
        )
        val ucdConfig = result?.ucdConfig

        templateRepository.insertTemplateAndConfig("", ucdTemplate, ucdConfig, true)
        // A null result leaves errorLiveData null, so the next call requests again.
        errorLiveData.value = result
    } else {
        errorLiveData.value = errorLiveData.value
    }
}
