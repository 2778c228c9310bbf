package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.google.gson.Gson
import kotlin.coroutines.cancellation.CancellationException
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.UCDTabs
import com.zalrolix.ucd.network.UCDApiStores

/**
 * Adds one location to the item's selected locations, asks the server for matching design data,
 * and merges the reply into the stored template and configuration. It returns early, without
 * calling callback, when no design covers the new location list or the reply has no template.
 * callback runs only from the insert step's completion lambda.
 */
suspend fun upgradeLocationName(selectedLocationName: String, callback: () -> Unit) {
    try {
        val fullData = UCDTemplateRepository._ucdFullData.value
        val currentConfig = fullData?.ucdConfigurations
        val currentUcdTemplate = fullData?.ucdTemplate
        // 1. call api
        val itemId = UCDTemplateRepository.ucdFullData.value?.ucdConfigurations?.itemId
        // The new name is appended without a duplicate check, so selecting a location twice lists
        // it twice.
        val currentSelectedLocations =
            UCDTemplateRepository.ucdFullData.value?.ucdConfigurations?.subPart1?.selectedLocations?.toMutableList()
                ?: mutableListOf()

        // add new selectedLocationName
        currentSelectedLocations.add(selectedLocationName)

        // The existence check uses the extended list, so the request below is sent only for a
        // combination that already has a design.
        val hasDesign = UCDTabs.getDesignByLocations(
            UCDTemplateRepository.ucdFullData.value,
            currentSelectedLocations
        )
        if (!hasDesign) {
            Log.d("UCDTemplateRepository", "upgradeLocationName design not found, return")
            return
        }
        val service: UCDApiStores = ApiClient.getService(
            ApiClient.SourceType.UCD,
            UCDApiStores::class.java
        )
        // Locations are sent comma-joined; for example, an existing ["front"] plus "back" is sent
        // as "front,back".
        val updateDesignLocationResponse = service.updateLocationName(
            itemId,
            currentSelectedLocations.joinToString(",")
        )
        Log.d("UCDTemplateRepository", "upgradeLocationName response = $updateDesignLocationResponse")
        val newUcdTemplate = updateDesignLocationResponse?.ucdData?.let { Gson().fromJson(it, UCDTemplate::class.java) }
        if (newUcdTemplate == null) {
            Log.d("UCDTemplateRepository", " newTemplate is null, no need merge template, return")
            return
        }
        // 2. merge configuration
        val newUcdConfig = currentConfig?.copy(
            extraOverlays = updateDesignLocationResponse.overlays,
            templateTexts = updateDesignLocationResponse.templateTexts,
            subPart1 = currentConfig.subPart1?.copy(
                selectedLocations = currentSelectedLocations,
                optionEffects = updateDesignLocationResponse.optionEffects
            )
        )
        // 3. Get all data in template
        val mergeFullData = UCDTemplateRepository.mergeFullData(
            UCDFullData(currentUcdTemplate, currentConfig),
            UCDFullData(newUcdTemplate, newUcdConfig)
        )

        // 4. insert template and configuration
        UCDTemplateRepository.insertTemplateAndConfig(
            itemId = "",
            newFullData = mergeFullData
        ) {
            callback()
        }
    } catch (e: Throwable) {
        // Cancellation is rethrown so that the calling coroutine still stops when it is cancelled.
        if (e is CancellationException) throw e
        // Every other failure, including network errors, is logged and swallowed, and callback is not
        // invoked.
        LoggerUtil.logException(e)
    }
}
