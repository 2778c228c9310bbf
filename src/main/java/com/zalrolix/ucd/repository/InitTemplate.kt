/*
 * Loads the full data for a template ID, optionally saving an undo snapshot first. The cached data
 * in sFullDataFlow is reused when its configuration item ID matches; otherwise the local data
 * source is queried. A found template goes to the callback and then to both shared flows; with
 * none, a download is started.
 */
package com.zalrolix.ucd.repository

import androidx.compose.animation.core.CallbackAdapterLambda
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.initTemplate(
    templateID: String,
    needSaveUndo: Boolean,
    callback: (fullData: UCDFullData?) -> Unit
) {
    // The snapshot is taken before any state changes, so undo returns to the data as it was before
    // this load.
    if (needSaveUndo) {
        UCDUndoRedoManager.saveUndoState()
    }
    val reuseConfig = UCDTemplateRepository.sFullDataFlow.value?.ucdConfigurations
    val reuseTemplate = UCDTemplateRepository.sFullDataFlow.value?.ucdTemplate
    
    var tempTemplate: UCDTemplate? = reuseTemplate
    var tempConfig: UCDConfigurations? = reuseConfig
    
    // The current data can only be reused when it belongs to the requested template
    if (reuseTemplate == null || (reuseConfig?.itemId != templateID)) {
        // A null query result leaves both temporaries null, which sends control to the download
        // path below.
        val templateData = UCDTemplateLocalDataSource.queryTemplateData(templateID)
        val saveDieCut = templateData?.ucdConfigurations?.dieCut
        Log.d("UCDTemplateRepository", " saved diecut = $saveDieCut")
        tempTemplate = templateData?.ucdTemplate
        tempConfig = templateData?.ucdConfigurations
    }
    
    tempTemplate?.let { ucdTemplate ->
        val template = if (ucdTemplate.itemId.isNullOrEmpty()){
            ucdTemplate.copy(itemId = tempConfig?.itemId)
        } else {
            ucdTemplate
        }
        val newTemplate = template.generateAdditionalParam(tempConfig)
        val fullData = UCDFullData(newTemplate, tempConfig)
        callback(fullData)
        // Only undo-tracked loads update the manager's current data, matching the snapshot taken
        // at the start.
        if (needSaveUndo) {
            UCDUndoRedoManager.currentFullData = fullData
        }
        // The callback has already run by the time either flow is updated.
        UCDTemplateRepository.sFullDataFlow.emit(fullData)
        UCDTemplateRepository.sTemplateFlow.emit(fullData)
        return
    }
    
    // With no template found, the callback first receives null on the main dispatcher, and then
    // the download starts with the same callback.
    withContext(Dispatchers.Main) {
        callback(null)
    }
    
    UCDTemplateRepository.downloadTemplate(templateID, "", callback = CallbackAdapterLambda(3) { callback(it as UCDFullData?) })
}
